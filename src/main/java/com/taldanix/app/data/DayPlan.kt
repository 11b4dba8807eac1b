package com.taldanix.app.data

/**
 * Расписание одного дня. [firstStartMin] — минуты от полуночи до начала 1-го урока;
 * [lessons] — уроки дня с длиной и перерывом после каждого.
 */
data class DayPlan(val firstStartMin: Int, val lessons: List<LessonDef>)
