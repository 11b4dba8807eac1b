/*
 * Turns a moment and a per-weekday plan map into one ClassState. compute expands yesterday's and
 * today's plans into dated slots, pools them by start time, and takes the first phase that fits: a
 * lesson in progress, a break or pre-class wait, a finished day, or no lessons. upcoming scans the
 * following seven days when the pool holds no next slot.
 */
package com.taldanix.app.logic

import com.taldanix.app.data.DayPlan
import com.taldanix.app.data.SlotInstance
import com.taldanix.app.data.slotsFor
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit

// Pure-Kotlin evaluation engine. Given "now" and the weekly template it
// derives everything the UI needs. No side effects, no Android coupling.
object TaldaNixEngine {

    /**
     * A weekday with no entry in plans yields an empty list, so callers need no null handling.
     */
    fun slotsOf(date: LocalDate, plans: Map<DayOfWeek, DayPlan>): List<SlotInstance> =
        plans[date.dayOfWeek]?.slotsFor(date) ?: emptyList()

    // Whole seconds until [target], rounded up so 12s 1ms shows as 13.
    private fun secondsUntil(now: LocalDateTime, target: LocalDateTime): Long {
        // Rounding up keeps a countdown at 1 until the target is reached: 12001 ms gives 13 and 1
        // ms gives 1, while past targets clamp to zero.
        val ms = Duration.between(now, target).toMillis()
        return ((ms + 999) / 1000).coerceAtLeast(0)
    }

    // Fraction of [start,end] that has elapsed, clamped to [0,1].
    private fun fraction(now: LocalDateTime, start: LocalDateTime, end: LocalDateTime): Float {
        val total = Duration.between(start, end).toMillis().toFloat()
        // A zero-length or reversed span would divide by zero or go negative, so it reports no
        // progress.
        if (total <= 0f) return 0f
        val passed = Duration.between(start, now).toMillis().toFloat()
        // Start 08:00, end 08:45 and now 08:15 give 15/45, about 0.33.
        return (passed / total).coerceIn(0f, 1f)
    }

    // First slot of the next days with lessons, scanning up to 7 days ahead.
    private fun upcoming(today: LocalDate, plans: Map<DayOfWeek, DayPlan>): SlotInstance? {
        // Offset 7 lands on today's weekday one week later, so a plan that exists only for today's
        // weekday still yields a next lesson.
        for (offset in 1..7L) {
            val d = today.plusDays(offset)
            slotsOf(d, plans).firstOrNull()?.let { return it }
        }
        return null
    }

    fun compute(now: LocalDateTime, plans: Map<DayOfWeek, DayPlan>): ClassState {
        val today = now.toLocalDate()
        val todaySlots = slotsOf(today, plans)
        val yesterday = slotsOf(today.minusDays(1), plans)

        // Pool of yesterday's and today's slots, so lessons running past midnight count.
        val pool = (yesterday + todaySlots).sortedBy { it.start }
        // dayEndsAt is the end of the last slot listed for today, or null when today has none.
        val lastToday = todaySlots.lastOrNull()
        val dayEndsAt = lastToday?.end

        // 1) A lesson is in progress right now.
        val current = pool.find { !now.isBefore(it.start) && now.isBefore(it.end) }
        // The match above includes the start and excludes the end, so at exactly a lesson's end
        // the code falls through to the later phases.
        if (current != null) {
            // The first pooled slot starting at or after this one ends, other than itself; when
            // none is left, the search moves to following days.
            val next = pool.find { !it.start.isBefore(current.end) && it.start != current.start }
                ?: upcoming(today, plans)
            return ClassState(
                phase = Phase.LESSON,
                currentLesson = current,
                nextLesson = next,
                secondsRemaining = secondsUntil(now, current.end),
                progressFraction = fraction(now, current.start, current.end),
                dayEndsAt = dayEndsAt,
                secondsToNext = next?.let { secondsUntil(now, it.start) } ?: 0L,
                daysToNext = next?.let { ChronoUnit.DAYS.between(today, it.start.toLocalDate()) } ?: 0L
            )
        }

        // Because the pool is sorted by start, previous is the latest-starting finished slot and
        // nextLater the earliest slot still to come.
        val previous = pool.findLast { !it.end.isAfter(now) }
        val nextLater = pool.firstOrNull { it.start.isAfter(now) }

        // 2) Waiting for the next lesson — break (same day) or pre-class wait.
        if (nextLater != null) {
            // With no earlier slot, or one from another date, this is a pre-class wait instead:
            // yesterday ending 15:00, now 07:00 and next 08:00 give BEFORE.
            val sameDay = previous != null && previous.start.toLocalDate() == nextLater.start.toLocalDate()
            if (sameDay) {
                return ClassState(
                    phase = Phase.BREAK,
                    currentLesson = null,
                    nextLesson = nextLater,
                    secondsRemaining = secondsUntil(now, nextLater.start),
                    progressFraction = fraction(now, previous!!.end, nextLater.start),
                    dayEndsAt = dayEndsAt,
                    secondsToNext = secondsUntil(now, nextLater.start),
                    daysToNext = ChronoUnit.DAYS.between(today, nextLater.start.toLocalDate())
                )
            }
            return ClassState(
                phase = Phase.BEFORE,
                currentLesson = null,
                nextLesson = nextLater,
                secondsRemaining = secondsUntil(now, nextLater.start),
                progressFraction = 0f,
                dayEndsAt = dayEndsAt,
                secondsToNext = secondsUntil(now, nextLater.start),
                daysToNext = ChronoUnit.DAYS.between(today, nextLater.start.toLocalDate())
            )
        }

        // 3) Nothing left for today.
        if (previous != null && previous.start.toLocalDate() == today) {
            // Today's lessons have all ended, so progress is full and the countdown targets a
            // later day's first lesson, or 0 if none is found within seven days.
            val next = upcoming(today, plans)
            return ClassState(
                phase = Phase.DONE,
                currentLesson = null,
                nextLesson = next,
                secondsRemaining = 0L,
                progressFraction = 1f,
                dayEndsAt = dayEndsAt,
                secondsToNext = next?.let { secondsUntil(now, it.start) } ?: 0L,
                daysToNext = next?.let { ChronoUnit.DAYS.between(today, it.start.toLocalDate()) } ?: 0L
            )
        }

        // 4) No lessons scheduled today at all (or none anywhere this week).
        val next = upcoming(today, plans)
        // daysToNext counts calendar days, so Friday to the next Monday gives 3 whatever the clock
        // time.
        return ClassState(
            phase = Phase.NO_LESSONS,
            currentLesson = null,
            nextLesson = next,
            secondsRemaining = 0L,
            progressFraction = 0f,
            dayEndsAt = dayEndsAt,
            secondsToNext = next?.let { secondsUntil(now, it.start) } ?: 0L,
            daysToNext = next?.let { ChronoUnit.DAYS.between(today, it.start.toLocalDate()) } ?: 0L
        )
    }
}
