/*
 * Checks TaldaNixEngine.compute against a fixed two-day week by passing it chosen instants and
 * reading back the phase, the current and next lesson, the countdown, the progress and the days to
 * the next lesson that it returns.
 */
package com.taldanix.app.logic

import com.taldanix.app.data.DayPlan
import com.taldanix.app.data.LessonDef
import java.time.DayOfWeek
import java.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class TaldaNixEngineTest {
    // Monday 2026-12-21: Алгебра 08:00–08:45, break 10, Физика 08:55–09:40; Wednesday one lesson at 09:00.
    private val plans = mapOf(
        DayOfWeek.MONDAY to DayPlan(480, listOf(LessonDef("Алгебра", 45, 10), LessonDef("Физика", 45, 0))),
        DayOfWeek.WEDNESDAY to DayPlan(540, listOf(LessonDef("Химия", 45, 0))),
    )
    private fun at(day: Int, h: Int, m: Int) = TaldaNixEngine.compute(LocalDateTime.of(2026, 12, day, h, m), plans)

    @Test fun countdownThroughTheDay() {
        val before = at(21, 7, 30)
        assertEquals(Phase.BEFORE, before.phase)
        assertEquals("Алгебра", before.nextLesson?.subject)
        // From 07:30 to Алгебра's 08:00 start is 30 minutes, which is 1800 seconds.
        assertEquals(1800L, before.secondsRemaining)

        val lesson = at(21, 8, 15)
        assertEquals(Phase.LESSON, lesson.phase)
        // Алгебра, the first lesson, reports index 1, so the index counts from one.
        assertEquals(1, lesson.currentLesson?.index)
        assertEquals("Физика", lesson.nextLesson?.subject)
        assertEquals(1800L, lesson.secondsRemaining)
        // At 08:15, 15 of Алгебра's 45 minutes have passed, which gives one third.
        assertEquals(1f / 3, lesson.progressFraction, 0.001f)
        assertEquals(LocalDateTime.of(2026, 12, 21, 9, 40), lesson.dayEndsAt)

        val pause = at(21, 8, 50)
        assertEquals(Phase.BREAK, pause.phase)
        // 08:50 falls in the break from 08:45 to 08:55, five minutes or 300 seconds before Физика.
        assertEquals(300L, pause.secondsRemaining)
        assertEquals(0L, pause.daysToNext)

        // At exactly the last lesson's end the day is done; the next lesson is Wednesday's.
        val done = at(21, 9, 40)
        assertEquals(Phase.DONE, done.phase)
        assertEquals("Химия", done.nextLesson?.subject)
        assertEquals(2L, done.daysToNext)
    }

    @Test fun dayWithoutLessonsLooksAheadAWeek() {
        val thursday = at(24, 10, 0)
        assertEquals(Phase.NO_LESSONS, thursday.phase)
        assertNull(thursday.dayEndsAt)
        assertEquals("Алгебра", thursday.nextLesson?.subject)
        // Thursday to the next Monday is four days, and a day without a plan has no end time.
        assertEquals(4L, thursday.daysToNext)
    }
}
