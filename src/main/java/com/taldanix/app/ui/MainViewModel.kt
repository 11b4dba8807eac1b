/*
 * Holds the home screen's state and all schedule, theme and game-stats edits in one Android view
 * model. A clock flow that fires once a second is combined with the stored weekly plans, so
 * TaldaNixEngine recomputes the home state on each tick. Theme and stats are read once at startup
 * into mutable flows. Edits change those flows first, so the UI updates at once, and are saved
 * afterwards. Schedule edits share one mutex and re-read the stored day inside it before writing,
 * then ask the widget to refresh.
 */
package com.taldanix.app.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.taldanix.app.data.DEFAULT_FIRST_START_MIN
import com.taldanix.app.data.DayPlan
import com.taldanix.app.data.GameStats
import com.taldanix.app.data.GameStatsRepository
import com.taldanix.app.data.ScheduleRepository
import com.taldanix.app.data.ThemeRepository
import com.taldanix.app.data.ThemeSettings
import com.taldanix.app.logic.TaldaNixEngine
import com.taldanix.app.ui.theme.applyTheme
import com.taldanix.app.widget.WidgetUpdater
import java.time.DayOfWeek
import java.time.LocalDateTime
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class MainViewModel(app: Application) : AndroidViewModel(app) {

    private val repo = ScheduleRepository(app)
    private val themeRepo = ThemeRepository(app)
    private val gamesRepo = GameStatsRepository(app)

    // Day -> DayPlan (null until the first read completes)
    val plans: StateFlow<Map<DayOfWeek, DayPlan>?> = repo.plans
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    // Emits every second so countdowns/progress bars advance.
    private val ticker: Flow<LocalDateTime> = flow {
        while (true) {
            // Emits first, then waits 1000 minus the current millisecond offset. At .250 past a
            // second it waits 750 ms, so later ticks land close to whole seconds.
            emit(LocalDateTime.now())
            // sync with the next full second for smooth second ticks
            delay(1000 - (System.currentTimeMillis() % 1000))
        }
    }

    /**
     * combine emits only once both flows have a value, and the result stays null while plans is
     * null. WhileSubscribed(5_000) keeps the ticker alive for 5 s after the last collector leaves.
     */
    val ui: StateFlow<HomeUi?> = combine(ticker, plans) { now, schedule ->
        schedule?.let {
            HomeUi(now, TaldaNixEngine.compute(now, it), TaldaNixEngine.slotsOf(now.toLocalDate(), it))
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    // --- Theme / settings ---
    private val _theme = MutableStateFlow<ThemeSettings?>(null)
    val theme: StateFlow<ThemeSettings?> = _theme

    // --- Game stats ---
    private val _stats = MutableStateFlow(GameStats())
    val stats: StateFlow<GameStats> = _stats

    /**
     * Holds the pending debounced theme save, so a newer updateTheme call can cancel it.
     */
    private var persistJob: Job? = null

    // Serializes every schedule read-then-write cycle so edits never interleave.
    private val editMutex = Mutex()

    init {
        viewModelScope.launch { _theme.value = themeRepo.settings.first() }
        viewModelScope.launch { _stats.value = gamesRepo.stats.first() }
        // Ask the widget to refresh.
        WidgetUpdater.requestUpdate(app)
    }

    /**
     * Apply a theme change live (instant UI) and persist with a short debounce
     * so slider drags do not hammer DataStore / the widget.
     */
    fun updateTheme(transform: (ThemeSettings) -> ThemeSettings) {
        // Until the init read has filled _theme, theme changes are dropped, not queued.
        val cur = _theme.value ?: return
        _theme.value = transform(cur)
        persistJob?.cancel()
        persistJob = viewModelScope.launch {
            // After the wait it saves whatever _theme holds then, not cur, so a burst of slider
            // moves ends in one save of the final state.
            delay(400)
            _theme.value?.let { themeRepo.save(it) }
            WidgetUpdater.updateNow(getApplication())
        }
    }

    /** Apply a built-in preset. */
    fun selectTheme(id: String) = updateTheme { applyTheme(it, id) }

    /**
     * Starts from default ThemeSettings rather than the current ones before applying the preset.
     */
    fun resetTheme() = updateTheme { applyTheme(ThemeSettings(), "midnight") }

    /**
     * Apply a stats mutation live (instant UI) and persist it immediately.
     */
    fun updateStats(transform: (GameStats) -> GameStats) {
        // The transform sees the in-memory stats, and the value computed here is the one handed to
        // the save coroutine.
        val next = transform(_stats.value)
        _stats.value = next
        viewModelScope.launch { gamesRepo.save(next) }
    }

    /** Replace one day's plan (starting from an empty plan if none exists yet). */
    fun editDay(day: DayOfWeek, transform: (DayPlan) -> DayPlan) {
        // The mutex + re-read inside the lock means two fast taps apply
        // sequentially instead of the second read clobbering the first's change.
        viewModelScope.launch {
            editMutex.withLock {
                // A day with no stored plan starts from DayPlan(DEFAULT_FIRST_START_MIN, emptyList()).
                val current = repo.currentPlan(day) ?: DayPlan(DEFAULT_FIRST_START_MIN, emptyList())
                repo.saveDay(day, transform(current))
            }
            // The widget refresh runs after the lock is released, so it does not hold up queued
            // edits.
            WidgetUpdater.updateNow(getApplication())
        }
    }

    /** Copies one day's full plan into every weekday (Mon–Fri), replacing each. */
    fun copyDayToAll(from: DayOfWeek) {
        viewModelScope.launch {
            editMutex.withLock {
                // With no stored source plan nothing is copied, but the widget refresh below still
                // runs. The filter skips the source day, so copying WEDNESDAY writes four days,
                // while copying SATURDAY writes all five.
                val source = repo.currentPlan(from) ?: return@withLock
                listOf(
                    DayOfWeek.MONDAY, DayOfWeek.TUESDAY, DayOfWeek.WEDNESDAY,
                    DayOfWeek.THURSDAY, DayOfWeek.FRIDAY
                ).filter { it != from }.forEach { target ->
                    repo.saveDay(target, source)
                }
            }
            WidgetUpdater.updateNow(getApplication())
        }
    }
}
