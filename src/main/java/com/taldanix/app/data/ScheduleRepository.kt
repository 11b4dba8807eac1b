/*
 * Keeps the weekly timetable in Room and converts between per-day settings and lesson rows and
 * DayPlan values. The plans flow seeds the defaults once, guarded by a DataStore flag, then emits
 * a fresh map whenever either table changes. saveDay is the single write path, for seeding and
 * callers alike, while currentPlan reads one day directly.
 */
package com.taldanix.app.data

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import com.taldanix.app.data.db.AppDatabase
import com.taldanix.app.data.db.DaySettingsEntity
import com.taldanix.app.data.db.LessonEntity
import com.taldanix.app.data.db.ScheduleDao
import java.time.DayOfWeek
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

/**
 * Room databáza je zdrojom pravdy pre rozvrh. Pri prvom spustení sa seednú
 * predvolené dni z DefaultSchedule.
 */
class ScheduleRepository(context: Context) {

    private val appContext = context.applicationContext
    private val dao = AppDatabase.get(appContext).scheduleDao()
    /**
     * Set to true only after every default day has been saved, so seeding that stops partway runs
     * again on the next collection.
     */
    private val seededKey = booleanPreferencesKey("schedule_seeded")

    /** Reaktívna mapa DayOfWeek -> plán (len dni s nastaveným začiatkom). */
    val plans: Flow<Map<DayOfWeek, DayPlan>> = flow {
        // Each new collection runs this, but it returns at once after the flag is set; it finishes
        // before any emission, so the first map already holds the defaults.
        seedIfNeeded()
        emitAll(
            combine(dao.observeDays(), dao.observeLessons()) { days, lessons ->
                toPlans(days, lessons)
            },
        )
    }

    private suspend fun seedIfNeeded() {
        // A missing key counts as not seeded.
        val seeded = appContext.prefsStore.data.first()[seededKey] ?: false
        if (seeded) return
        DefaultSchedule.plans.forEach { (day, plan) -> saveDay(day, plan) }
        appContext.prefsStore.edit { it[seededKey] = true }
    }

    /** Uloží rozvrh pre jeden deň (nahradí všetko, čo tam bolo). */
    suspend fun saveDay(day: DayOfWeek, plan: DayPlan) {
        // List position becomes orderIndex, which toPlans sorts by to restore lesson order.
        val lessons = plan.lessons.mapIndexed { index, l ->
            LessonEntity(
                dayOfWeek = day.value,
                orderIndex = index,
                subject = l.subject,
                durationMin = l.durationMin,
                breakAfterMin = l.breakAfterMin,
            )
        }
        dao.replaceDay(day.value, plan.firstStartMin, lessons)
    }

    /**
     * Aktuálny rozvrh na daný deň týždňa (alebo null, ak deň nemá nastavený žiadny).
     * Bez nastaveného začiatku sa použije DEFAULT_FIRST_START_MIN.
     */
    suspend fun currentPlan(day: DayOfWeek): DayPlan? {
        val dow = day.value
        val settings = dao.getDay(dow)
        val lessons = dao.getLessons(dow)
        // A day with lessons but no settings row still gets a plan, starting at the default 510
        // minutes.
        if (settings == null && lessons.isEmpty()) return null
        return DayPlan(
            firstStartMin = settings?.firstStartMin ?: DEFAULT_FIRST_START_MIN,
            lessons = lessons.map { LessonDef(it.subject, it.durationMin, it.breakAfterMin) },
        )
    }

    private fun toPlans(
        days: List<DaySettingsEntity>,
        lessons: List<LessonEntity>,
    ): Map<DayOfWeek, DayPlan> {
        // Only days with a settings row enter the map; lessons of any other day are dropped here,
        // unlike in currentPlan.
        val lessonsByDay = lessons.groupBy { it.dayOfWeek }
        return days.associate { d ->
            val ls = lessonsByDay[d.dayOfWeek].orEmpty()
                .sortedBy { it.orderIndex }
                .map { LessonDef(it.subject, it.durationMin, it.breakAfterMin) }
            // DayOfWeek.of accepts only 1 to 7, matching the day.value that saveDay stores.
            DayOfWeek.of(d.dayOfWeek) to DayPlan(d.firstStartMin, ls)
        }
    }
}

/*
 * Holds the app-wide preferences store and the default first-lesson start.
 */
internal val Context.prefsStore by preferencesDataStore(name = "taldanix_prefs")

/**
 * 510 minutes after midnight.
 */
const val DEFAULT_FIRST_START_MIN = 8 * 60 + 30 // 08:30
