package com.taldanix.app.logic

import com.taldanix.app.data.SlotInstance
import java.time.LocalDateTime

/** Вычисленное состояние для главного экрана. Все таймеры — секунды от now. */
data class ClassState(
    val phase: Phase,
    val current: SlotInstance?,   // текущий урок/перемена (или последний завершённый)
    val next: SlotInstance?,      // следующий урок
    val secondsLeft: Long,        // до окончания current (для LESSON/BREAK)
    val progress: Float,          // 0..1 прогресс current
    val dayEnd: LocalDateTime?,   // окончание последнего урока сегодня
    val secondsToNext: Long,      // сводный «до следующего урока / до конца»
    val nextDayOffset: Long
)
