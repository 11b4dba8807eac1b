package com.taldanix.app.logic

import com.taldanix.app.data.SlotInstance
import java.time.LocalDateTime

/** Вычисленное состояние для главного экрана. Все таймеры — секунды от now. */
data class ClassState(
    val phase: Phase,
    val currentLesson: SlotInstance?, // текущий урок/перемена (или последний завершённый)
    val nextLesson: SlotInstance?, // следующий урок
    val secondsRemaining: Long, // до окончания current (для LESSON/BREAK)
    val progressFraction: Float, // 0..1 прогресс current
    val dayEndsAt: LocalDateTime?, // окончание последнего урока сегодня
    val secondsToNext: Long,      // сводный «до следующего урока / до конца»
    val daysToNext: Long
)
