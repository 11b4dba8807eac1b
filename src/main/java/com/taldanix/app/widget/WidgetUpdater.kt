/*
 * Keeps every placed TaldaNix home-screen widget in step with the schedule and keeps one
 * broadcast alarm armed for the next refresh. A caller hands over its context, and optionally a
 * pending broadcast, to requestUpdate, which runs updateNow on a shared background scope.
 * updateNow reads plans and theme once, computes one ClassState for the current moment and draws
 * each widget id at its own size. It then calls scheduleNext, which picks a trigger time and
 * passes it to scheduleAt. Every alarm uses the same PendingIntent from tickIntent, so a new
 * schedule replaces the old one and cancelAlarm removes it.
 */
package com.taldanix.app.widget

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import com.taldanix.app.data.ScheduleRepository
import com.taldanix.app.data.ThemeRepository
import com.taldanix.app.logic.TaldaNixEngine
import com.taldanix.app.logic.ClassState
import com.taldanix.app.logic.Phase
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Обновляет все установленные виджеты TaldaNix и планирует следующий тик.
 */
object WidgetUpdater {

    /**
     * This is the action of the intent built by tickIntent, so each alarm broadcast reaches
     * WidgetEventReceiver with this action.
     */
    const val ACTION_TICK = "com.taldanix.app.WIDGET_TICK"

    private const val TAG = "TaldaNixWidget"

    /**
     * `SupervisorJob` не позволяет сбою одного запуска остановить следующие.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * updateNow and installedCount query only these classes, so a provider left out here is
     * neither counted nor redrawn.
     */
    private val providers: List<Class<out AppWidgetProvider>> = listOf(
        Widget2x2::class.java,
        Widget4x2::class.java,
        Widget4x4::class.java
    )

    /** Запускает обновление всех установленных виджетов в фоне.
     *  Переданный `pending` завершается по окончании обновления.
     */
    fun requestUpdate(context: Context, pending: BroadcastReceiver.PendingResult? = null) {
        // Only the application context is held, because the coroutine can outlive the caller's
        // context.
        val app = context.applicationContext
        scope.launch {
            try {
                updateNow(app)
            } finally {
                // The pending broadcast is finished even when updateNow throws, for example on
                // cancellation, so it is never left open.
                pending?.finish()
            }
        }
    }

    /** Пересчитывает состояние и перерисовывает все установленные виджеты. */
    suspend fun updateNow(context: Context) {
        try {
            val manager = AppWidgetManager.getInstance(context)
            // Each provider class is paired with its ids so the render loop knows which layout
            // class an id belongs to.
            val installed = providers.map { it to manager.getAppWidgetIds(ComponentName(context, it)) }
            if (installed.sumOf { it.second.size } == 0) {
                // Виджетов нет — незачем держать будильник.
                cancelAlarm(context)
                return
            }

            // Calling first() takes one snapshot of each flow rather than collecting it, because
            // each update is a one-shot pass.
            val plans = ScheduleRepository(context).plans.first()
            val theme = ThemeRepository(context).settings.first()
            val look = WidgetLook.from(theme)
            // The time is captured once and shared by compute, slotsOf, rendering and
            // scheduleNext, so all widgets and the next alarm agree on one instant.
            val now = LocalDateTime.now()
            val state = TaldaNixEngine.compute(now, plans)

            val today = TaldaNixEngine.slotsOf(now.toLocalDate(), plans)

            installed.forEach { (cls, ids) ->
                ids.forEach { id ->
                    val dims = dimsFor(manager, id, cls)
                    val views = WidgetViews.build(context, cls, state, today, now, look, dims)
                    manager.updateAppWidget(id, views)
                }
            }
            // The next alarm is set only after every widget is drawn; if rendering throws, the
            // catch below sets a one-minute retry instead.
            scheduleNext(context, now, state)
        } catch (e: CancellationException) {
            // Cancellation is rethrown so a cancelled coroutine stops rather than being logged and
            // rescheduled as a failure.
            throw e
        } catch (e: Exception) {
            // Any other failure is logged, and an inexact retry is set 60 seconds ahead so ticking
            // keeps going.
            Log.e(TAG, "Не удалось обновить виджеты", e)
            // При ошибке повторяем попытку через минуту.
            scheduleAt(context, System.currentTimeMillis() + 60_000L, wantExact = false)
        }
    }

    /** Размер виджета по опциям хоста; иначе — номинальный размер по типу. */
    private fun dimsFor(manager: AppWidgetManager, id: Int, cls: Class<*>): WidgetDims {
        val o = manager.getAppWidgetOptions(id)
        val minW = o.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0)
        val maxW = o.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 0)
        val minH = o.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0)
        val maxH = o.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 0)
        // Hosts may omit these options or report 0, so the average is used only when all four are
        // positive. For example, min 250×110 and max 320×180 give 285×145.
        if (minW > 0 && maxW > 0 && minH > 0 && maxH > 0) {
            // Среднее между минимальным и максимальным размером.
            return WidgetDims((minW + maxW) / 2f, (minH + maxH) / 2f)
        }
        // These are nominal sizes per class, used when the host gives no usable options; any class
        // not matched gets the 2×2 size.
        return when (cls) {
            Widget4x2::class.java -> WidgetDims(320f, 150f)
            Widget4x4::class.java -> WidgetDims(320f, 320f)
            else                  -> WidgetDims(150f, 150f) // 2×2
        }
    }

    /** Число установленных виджетов всех размеров. */
    fun installedCount(context: Context): Int {
        val manager = AppWidgetManager.getInstance(context)
        return providers.sumOf { manager.getAppWidgetIds(ComponentName(context, it)).size }
    }

    /** Просит лаунчер закрепить виджет; `false`, если закрепление не поддерживается. */
    fun requestPin(context: Context, provider: Class<out AppWidgetProvider>): Boolean {
        val manager = AppWidgetManager.getInstance(context)
        // The pin request is made only when the launcher reports support, and its own result is
        // returned unchanged.
        if (!manager.isRequestPinAppWidgetSupported) return false
        return manager.requestPinAppWidget(ComponentName(context, provider), null, null)
    }

    /** Можно ли ставить точные будильники (до API 31 — всегда). */
    fun canUseExactAlarms(context: Context): Boolean =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) true
        else (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
            .canScheduleExactAlarms()

    /** Интент, открывающий рабочий стол. */
    fun openLauncherIntent(context: Context): Intent =
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    /** Открывает системный экран разрешения точных будильников (API 31+). */
    fun openExactAlarmSettings(context: Context) {
        // The settings action exists only from API 31, so older versions return without doing
        // anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return
        val intent = Intent(
            Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
            Uri.parse("package:${context.packageName}")
        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // If no activity handles the intent, the failure is only logged.
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            Log.w(TAG, "Нет экрана настроек точных будильников", e)
        }
    }

    // ───────────────────── ticking schedule ─────────────────────

    /**
     * При BEFORE/BREAK граница — следующий старт, при LESSON — конец
     * текущего занятия, при DONE/NO_LESSONS — полночь. Если граница ближе
     * обычного минутного тика, будильник ставится на неё (точный, если
     * разрешено); иначе — обычный тик через минуту.
     */
    private fun scheduleNext(context: Context, now: LocalDateTime, state: ClassState) {
        // A missing next or current slot also gives null here, which sends the alarm to the
        // midnight fallback.
        val nextBoundary: LocalDateTime? = when (state.phase) {
            Phase.BEFORE, Phase.BREAK -> state.nextLesson?.start
            Phase.LESSON -> state.currentLesson?.end
            Phase.DONE, Phase.NO_LESSONS -> null
        }
        val nightFallback = now.toLocalDate().plusDays(1).atStartOfDay()
        val nowMs = System.currentTimeMillis()
        // Local time is turned into epoch milliseconds with the device time zone. Example: if now
        // is 10:00:00 and the lesson ends at 10:00:30, firstMs is 10:00:30.400, which is within a
        // minute, so an exact alarm is set there. A boundary at 10:05 instead gives a normal tick
        // at 10:01:00.
        val firstMs = (nextBoundary ?: nightFallback).let {
            it.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        } + 400L // чуть после границы — countdown гарантированно на новом
        val oneTickLaterMs = nowMs + 60_000L
        val realBoundarySoon = firstMs <= oneTickLaterMs
        // maxOf keeps the trigger at least one second ahead, so a boundary that has already passed
        // never sets an alarm in the past.
        val triggerAt = if (realBoundarySoon) maxOf(firstMs, nowMs + 1_000L)
                        else oneTickLaterMs
        scheduleAt(context, triggerAt, wantExact = realBoundarySoon)
    }

    /**
     * RTC uses wall-clock epoch milliseconds, matching scheduleNext; RTC alarms do not wake the
     * device and are delivered once it is awake.
     */
    private fun scheduleAt(context: Context, triggerAtMs: Long, wantExact: Boolean) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pi = tickIntent(context)
        try {
            if (wantExact && canUseExactAlarms(context)) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC, triggerAtMs, pi)
            } else {
                am.setAndAllowWhileIdle(AlarmManager.RTC, triggerAtMs, pi)
            }
        } catch (e: SecurityException) {
            // If the exact or idle-allowed call throws SecurityException, a plain alarm is set for
            // the same time.
            am.set(AlarmManager.RTC, triggerAtMs, pi)
        }
    }

    private fun cancelAlarm(context: Context) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        am.cancel(tickIntent(context))
    }

    private fun tickIntent(context: Context): PendingIntent {
        val intent = Intent(context, WidgetEventReceiver::class.java).setAction(ACTION_TICK)
        // Request code 0 and an identical intent yield the same PendingIntent each time, which
        // lets alarms replace each other and be cancelled. FLAG_IMMUTABLE states mutability
        // explicitly, as Android 12 and later require.
        return PendingIntent.getBroadcast(
            context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
}
