/*
 * Built-in weekday timetable: plans maps Monday through Friday to a DayPlan holding the first
 * lesson's start in minutes after midnight and an ordered list of lessons. The private lesson
 * helper gives each lesson 45 minutes and a 10-minute pause after it unless a call overrides one
 * of them. Every day gives its third lesson a 20-minute pause and its last lesson a pause of 0.
 * Saturday and Sunday have no entry, so looking them up in plans returns null.
 */
package com.taldanix.app.data

import java.time.DayOfWeek

/**
 * Расписание по умолчанию:
 *  Пн 08:30 · Вт 08:30 · Ср 09:00 · Чт 08:30 · Пт 08:30.
 *  Уроки друг за другом, по 45 мин.
 */
object DefaultSchedule {

    /** Один урок: длительность и перерыв после него в минутах */
    private fun lesson(subject: String, duration: Int = 45, pause: Int = 10) =
        LessonDef(subject, duration, pause)

    /**
     * Worked example for Monday: the start is 8*60+30 = 510. Laying the six lessons end to end
     * with their pauses adds 270 minutes of lessons and 10+10+20+10+10+0 = 60 minutes of pauses.
     * The day therefore ends at 840 minutes, which is 14:00, and the second lesson starts at
     * 510+45+10 = 565, which is 09:25.
     */
    val plans: Map<DayOfWeek, DayPlan> = mapOf(
        // Понедельник: 08:30 старт, 6 уроков
        DayOfWeek.MONDAY to DayPlan(
            firstStartMin = 8 * 60 + 30, lessons = listOf(
                lesson("Математика"),
                lesson("Русский язык"),
                lesson("Физика", pause = 20),
                lesson("История"),
                lesson("Английский язык"),
                lesson("Физкультура", pause = 0),
            )
        ),
        // Вторник: 08:30 старт, 5 уроков
        DayOfWeek.TUESDAY to DayPlan(
            firstStartMin = 8 * 60 + 30, lessons = listOf(
                lesson("Литература"),
                lesson("Математика"),
                lesson("Биология", pause = 20),
                lesson("Информатика"),
                lesson("География", pause = 0),
            )
        ),
        // Среда: 09:00 старт, 6 уроков
        DayOfWeek.WEDNESDAY to DayPlan(
            firstStartMin = 9 * 60, lessons = listOf(
                lesson("Физика"),
                lesson("Математика"),
                lesson("Русский язык", pause = 20),
                lesson("Английский язык"),
                lesson("История"),
                lesson("Химия", pause = 0),
            )
        ),
        // Четверг: 08:30 старт, 5 уроков
        DayOfWeek.THURSDAY to DayPlan(
            firstStartMin = 8 * 60 + 30, lessons = listOf(
                lesson("Информатика"),
                lesson("Литература"),
                lesson("Математика", pause = 20),
                lesson("Физкультура"),
                lesson("Биология", pause = 0),
            )
        ),
        // Пятница: 08:30 старт, 4 урока
        DayOfWeek.FRIDAY to DayPlan(
            firstStartMin = 8 * 60 + 30, lessons = listOf(
                lesson("Русский язык"),
                lesson("Физика"),
                lesson("Математика", pause = 20),
                lesson("Английский язык", pause = 0),
            )
        ),
    )
}
