/*
 * Holds size limits and defaults for a day plan, plus copy-returning edits on DayPlan: resizing
 * the lesson list, replacing a lesson, and removing a lesson. An edit that changes nothing returns
 * the same plan.
 */
package com.taldanix.app.logic

import com.taldanix.app.data.DayPlan
import com.taldanix.app.data.LessonDef

const val MAX_LESSONS = 12
const val MAX_LESSON_MIN = 240
const val MAX_BREAK_MIN = 120
const val DEFAULT_LESSON_MIN = 45
const val DEFAULT_BREAK_MIN = 10

/** Утилиты расписания: количество уроков, замена и удаление урока. */

fun DayPlan.withLessonCount(count: Int): DayPlan {
    // The count is clamped to 0..12. Shrinking keeps the first n lessons.
    val n = count.coerceIn(0, MAX_LESSONS)
    if (n == lessons.size) return this
    if (n < lessons.size) return copy(lessons = lessons.take(n))
    val grown = lessons.toMutableList()
    while (grown.size < n) {
        val last = grown.lastOrNull()
        // перемена берётся у последнего урока, если она не нулевая, иначе по умолчанию
        val newBreak = last?.breakAfterMin?.takeIf { it != 0 } ?: DEFAULT_BREAK_MIN
        // A zero break on the current last lesson is raised to 10, so it is no longer back-to-back
        // with the lesson being appended. For example, [45 min, break 0] grown to 2 becomes
        // [45/10, 45/10].
        if (last != null && last.breakAfterMin == 0) {
            grown[grown.lastIndex] = last.copy(breakAfterMin = newBreak)
        }
        grown.add(
            LessonDef(
                subject = "Урок ${grown.size + 1}",
                durationMin = last?.durationMin ?: DEFAULT_LESSON_MIN,
                breakAfterMin = newBreak,
            )
        )
    }
    return copy(lessons = grown)
}

fun DayPlan.replaceLesson(index: Int, lesson: LessonDef): DayPlan {
    // An out-of-range index leaves the plan unchanged.
    if (index !in lessons.indices) return this
    val list = lessons.toMutableList()
    list[index] = lesson
    return copy(lessons = list)
}

fun DayPlan.removeLesson(index: Int): DayPlan {
    if (index !in lessons.indices) return this
    return copy(lessons = lessons.filterIndexed { i, _ -> i != index })
}
