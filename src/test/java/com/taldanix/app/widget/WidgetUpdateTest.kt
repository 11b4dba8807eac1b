package com.taldanix.app.widget

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.taldanix.app.R
import com.taldanix.app.data.DayPlan
import com.taldanix.app.data.LessonDef
import com.taldanix.app.data.ScheduleRepository
import com.taldanix.app.data.ThemeRepository
import com.taldanix.app.data.ThemeSettings
import com.taldanix.app.data.WidgetStyle
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(AndroidJUnit4::class)
class WidgetUpdateTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    private val mgr = AppWidgetManager.getInstance(ctx)
    private val am = ctx.getSystemService(AlarmManager::class.java)!!
    private lateinit var lessonEnd: LocalDateTime

    private val today = LocalDate.now().dayOfWeek
    private var kept: DayPlan? = null

    // The first read seeds the default week before any widget update reads the schedule, so no
    // seeding runs alongside the saves. Today starts empty, so placed widgets show no lesson, and
    // with the default style. The stores outlive the test, so today's plan is put back after it.
    @Before fun emptyToday() = runBlocking {
        ScheduleRepository(ctx).plans.first()
        kept = ScheduleRepository(ctx).currentPlan(today)
        ScheduleRepository(ctx).saveDay(today, DayPlan(0, emptyList()))
        ThemeRepository(ctx).save(ThemeSettings())
    }

    @After fun restoreToday() = runBlocking { kept?.let { ScheduleRepository(ctx).saveDay(today, it) }; Unit }

    /** Today: «Астрономия» started five minutes ago, then «Черчение». */
    private fun saveLessonRunningNow() = runBlocking {
        val repo = ScheduleRepository(ctx)
        val now = LocalTime.now()
        val start = maxOf(0, now.hour * 60 + now.minute - 5)
        repo.saveDay(today, DayPlan(start, listOf(LessonDef("Астрономия", 45, 10), LessonDef("Черчение", 45, 0))))
        lessonEnd = LocalDate.now().atStartOfDay().plusMinutes(start + 45L)
    }

    private fun place(cls: Class<out AppWidgetProvider>, layout: Int): Int {
        // Placing a widget runs its first update.
        val id = shadowOf(mgr).createWidget(cls, layout)
        awaitView(id) { text(it, R.id.w_title).isNotEmpty() }
        return id
    }

    private fun awaitView(id: Int, ok: (View) -> Boolean): View {
        val deadline = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val v = shadowOf(mgr).getViewFor(id)
            if (v != null && ok(v)) return v
            check(System.currentTimeMillis() < deadline) { "widget $id was not redrawn" }
            Thread.sleep(20)
        }
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id)?.text?.toString().orEmpty()

    // The count-down's base is the moment it reaches zero; its text only follows once it ticks.
    private fun secondsLeft(v: View, chrono: Int) =
        ((v.findViewById<android.widget.Chronometer>(chrono)?.base ?: 0L) - android.os.SystemClock.elapsedRealtime()) / 1000

    /** The visible countdown runs to the end of the lesson. */
    private fun assertTimeLeft(v: View, chrono: Int) {
        assertEquals(View.VISIBLE, v.findViewById<View>(chrono)!!.visibility)
        val left = secondsLeft(v, chrono)
        val expected = Duration.between(LocalDateTime.now(), lessonEnd).seconds
        assertTrue("$left vs $expected s", abs(left - expected) <= 5)
    }

    @Test fun updateBroadcastFillsEachSize() {
        val ids = listOf(
            Widget2x2::class.java to place(Widget2x2::class.java, R.layout.widget_2x2),
            Widget4x2::class.java to place(Widget4x2::class.java, R.layout.widget_4x2),
            Widget4x4::class.java to place(Widget4x4::class.java, R.layout.widget_4x4),
        )
        saveLessonRunningNow()
        for ((cls, id) in ids) {
            ctx.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(ComponentName(ctx, cls))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        }
        // The shadow host applies each update on the updater's thread, so a view whose title has
        // changed may not have its count-down set yet: wait for both.
        val tiny = awaitView(ids[0].second) { text(it, R.id.w_title) == "Астрономия" && secondsLeft(it, R.id.w_chrono) > 0 }
        assertEquals("до конца урока", text(tiny, R.id.w_caption))
        assertTimeLeft(tiny, R.id.w_chrono)

        // The default widget style is a styled one, so 4×2 takes the styled layout.
        // Updates from placing the widgets on an empty day may still land, so wait for the whole view.
        val wide = awaitView(ids[1].second) { text(it, R.id.w_title) == "Астрономия" && text(it, R.id.w_next_line).contains("Черчение") && secondsLeft(it, R.id.w_b_chrono) > 0 }
        assertTrue(text(wide, R.id.w_next_line), text(wide, R.id.w_next_line).contains("Черчение"))
        assertTimeLeft(wide, R.id.w_b_chrono)

        val big = awaitView(ids[2].second) { text(it, R.id.w_title) == "Астрономия" && text(it, R.id.w_list).contains("▸ 1. Астрономия") && secondsLeft(it, R.id.w_chrono) > 0 }
        assertEquals("Следующий урок", text(big, R.id.w_next_label))
        assertTrue(text(big, R.id.w_list), text(big, R.id.w_list).contains("▸ 1. Астрономия"))
        assertTimeLeft(big, R.id.w_chrono)
    }

    @Test fun tickRedrawsAndArmsTheNextTick() {
        val id = place(Widget2x2::class.java, R.layout.widget_2x2)
        awaitView(id) { shadowOf(am).peekNextScheduledAlarm() != null }
        am.cancel(shadowOf(am).peekNextScheduledAlarm()!!.operation!!)
        saveLessonRunningNow()

        // A tick redraws and arms the next tick one minute ahead, since the lesson ends later.
        val before = System.currentTimeMillis()
        ctx.sendBroadcast(Intent(ctx, WidgetEventReceiver::class.java).setAction(WidgetUpdater.ACTION_TICK))
        awaitView(id) { text(it, R.id.w_title) == "Астрономия" && shadowOf(am).peekNextScheduledAlarm() != null }
        val next = shadowOf(am).peekNextScheduledAlarm()!!
        val armed = shadowOf(next.operation).savedIntent
        assertEquals(WidgetUpdater.ACTION_TICK, armed.action)
        assertEquals(WidgetEventReceiver::class.java.name, armed.component?.className)
        assertTrue(next.triggerAtMs in before + 55_000..System.currentTimeMillis() + 60_000)
    }

    // The paint's alpha scales a gradient, so the neon border's crisp stroke and the space ring
    // show only if their paints are opaque.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun gradientStrokesAreDrawnOpaque() {
        val dims = WidgetDims(250f, 110f)
        // Mid-top, 1.8 dp in, the border's gradient is about #8F5AF9; the dark base shows through a halo alone.
        val neon = StyleArt.background(WidgetStyle.NEON, dims, 255, RightKind.NONE, false)
        val border = neon.getPixel(neon.width / 2, (1.8f * neon.width / 250f).toInt())
        assertTrue(Integer.toHexString(border), Color.blue(border) > 0xE0)
        // The ring's left end, 1.95r left of the planet turned 20° anticlockwise, is about #FF8A7A.
        val space = StyleArt.background(WidgetStyle.SPACE, dims, 255, RightKind.NONE, false)
        val r = space.height * 0.30f
        val ring = space.getPixel((space.width * 0.46f - 1.95f * r * cos(PI / 9).toFloat()).toInt(),
            (space.height * 0.52f + 1.95f * r * sin(PI / 9).toFloat()).toInt())
        assertTrue(Integer.toHexString(ring), Color.red(ring) > 0xE0)
    }
}
