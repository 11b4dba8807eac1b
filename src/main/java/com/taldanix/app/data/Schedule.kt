/*
 * Builds one day's timed slots from a template, with each lesson starting where the previous
 * lesson and its break ended.
 */
package com.taldanix.app.data

import java.time.LocalDate
import java.time.LocalDateTime

/** Expand a day template into concrete slot instances for a given date. */
fun DayPlan.slotsFor(date: LocalDate): List<SlotInstance> {
    var cursor = date.atStartOfDay().plusMinutes(firstStartMin.toLong())
    return lessons.mapIndexed { i, l ->
        val start: LocalDateTime = cursor
        val end = start.plusMinutes(l.durationMin.toLong())
        // For example, a start of 08:00 with a 45-minute lesson and a 10-minute break puts the
        // next lesson at 08:55.
        cursor = end.plusMinutes(l.breakAfterMin.toLong())
        SlotInstance(index = i + 1, subject = l.subject, start = start, end = end)
    }
}
