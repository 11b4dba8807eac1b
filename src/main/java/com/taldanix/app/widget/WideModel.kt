/*
 * The texts and the countdown that the styled 4×2 widget shows, resolved from a ClassState so
 * WidgetViews.buildWide only lays them out. A null remainSeconds means no countdown is running.
 */
package com.taldanix.app.widget

import com.taldanix.app.data.SlotInstance
import com.taldanix.app.logic.ClassState
import com.taldanix.app.logic.Phase
import com.taldanix.app.ui.HM
import com.taldanix.app.ui.RU
import com.taldanix.app.ui.whenLabel
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

data class WideModel(
    val remainSeconds: Long?,
    val hasNext: Boolean,
    val date: String,
    val title: String,
    val remainLabel: String,
    val nextLabel: String,
    val nextTitle: String,
    val nextWhen: String,
) {
    companion object {
        private val DATE = DateTimeFormatter.ofPattern("EEEE, d MMMM", RU)

        fun from(state: ClassState, today: List<SlotInstance>, now: LocalDateTime): WideModel {
            val title = when (state.phase) {
                Phase.BEFORE -> state.nextLesson?.subject ?: "Скоро урок"
                Phase.LESSON -> state.currentLesson?.subject ?: ""
                Phase.BREAK -> "Перемена"
                Phase.DONE -> "Уроки закончились"
                Phase.NO_LESSONS -> "Сегодня уроков нет"
            }
            // Only the running phases count down; the label ends with a colon, which the
            // remain card drops.
            val remainLabel = when (state.phase) {
                Phase.BEFORE -> "До начала урока:"
                Phase.LESSON -> "До конца урока:"
                Phase.BREAK -> "До конца перемены:"
                Phase.DONE, Phase.NO_LESSONS -> ""
            }
            val nx = state.nextLesson
            // A lesson later today shows its start time; another day also names the day.
            val nextWhen = when {
                nx == null -> ""
                state.daysToNext == 0L -> nx.start.format(HM)
                else -> "${whenLabel(state).replaceFirstChar { it.uppercase() }}, ${nx.start.format(HM)}"
            }
            return WideModel(
                remainSeconds = if (remainLabel.isEmpty()) null else state.secondsRemaining,
                hasNext = nx != null,
                date = now.format(DATE).replaceFirstChar { it.uppercase() },
                title = title,
                remainLabel = remainLabel,
                nextLabel = if (state.phase == Phase.BEFORE) "Первый урок" else "Следующий урок",
                nextTitle = nx?.subject ?: "",
                nextWhen = nextWhen,
            )
        }

        /** A lesson in progress with a next one today, for the style previews. */
        fun demo(): WideModel = WideModel(
            remainSeconds = 25 * 60L,
            hasNext = true,
            date = "Понедельник, 1 сентября",
            title = "Математика",
            remainLabel = "До конца урока:",
            nextLabel = "Следующий урок",
            nextTitle = "Литература",
            nextWhen = "10:05",
        )
    }
}
