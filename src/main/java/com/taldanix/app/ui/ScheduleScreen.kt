/*
 * The timetable editor. It holds no plan itself: it shows the picked day from plans and reports
 * each edit as a transform through onSave, so the view model applies it to the stored day. The
 * lesson count, a lesson's subject, length and break, its removal and the first start go through
 * ScheduleOps; copying the day to all weekdays and clearing it wait for a Confirm dialog.
 */
package com.taldanix.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.composables.icons.lucide.Lucide
import com.composables.icons.lucide.Trash2
import com.taldanix.app.data.DEFAULT_FIRST_START_MIN
import com.taldanix.app.data.DayPlan
import com.taldanix.app.data.LessonDef
import com.taldanix.app.data.slotsFor
import com.taldanix.app.logic.MAX_BREAK_MIN
import com.taldanix.app.logic.MAX_LESSON_MIN
import com.taldanix.app.logic.removeLesson
import com.taldanix.app.logic.replaceLesson
import com.taldanix.app.logic.withLessonCount
import com.taldanix.app.ui.theme.CF
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime

/** Short weekday names, indexed by DayOfWeek.ordinal (Monday first). */
private val DayShort = listOf("Пн", "Вт", "Ср", "Чт", "Пт", "Сб", "Вс")

/**
 * Shows one weekday of plans at a time and never changes plans itself. Every edit hands onSave the
 * picked day and a transform, so the caller applies it to its stored plan for that day. Only the
 * picked day survives recreation, through rememberSaveable; the confirm dialog and the editing
 * index are plain remembered state.
 */
@Composable
fun ScheduleScreen(
    plans: Map<DayOfWeek, DayPlan>,
    onSave: (DayOfWeek, (DayPlan) -> DayPlan) -> Unit,
    onClear: (DayOfWeek) -> Unit,
    onCopyAll: (DayOfWeek) -> Unit,
) {
    // Starts on today's weekday, whatever plans holds for it.
    var day by rememberSaveable { mutableStateOf(LocalDate.now().dayOfWeek) }
    var confirm by remember { mutableStateOf<Confirm?>(null) }
    // Index of the lesson open in the editor dialog, null while it is closed.
    var editing by remember { mutableStateOf<Int?>(null) }
    // A day without a stored plan shows as the empty plan editDay starts from.
    val plan = plans[day] ?: DayPlan(DEFAULT_FIRST_START_MIN, emptyList())
    // Slots are worked out for today's date whichever day is picked. The rows read slots by lesson
    // position, so the list must hold one slot per lesson, in the same order.
    val slots = plan.slotsFor(LocalDate.now())

    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 20.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        item("header") {
            Text("Расписание", Modifier.wide(), fontSize = 26.sp, fontWeight = FontWeight.Bold)
        }
        // DayOfWeek.entries runs Monday to Sunday, matching the order of DayShort. Tapping a box
        // sets day, and plan and slots are re-read on the next composition.
        item("days") {
            Row(Modifier.wide(), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                DayOfWeek.entries.forEach { d ->
                    Box(
                        Modifier
                            .weight(1f)
                            .background(if (d == day) CF.violet else CF.surfaceHi, CF.rounded(14))
                            .clickable { day = d }
                            .padding(vertical = 10.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(DayShort[d.ordinal], color = if (d == day) Color.White else CF.onBg, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        }
        item("day") {
            ScheduleCard {
                // The text is re-seeded when the day or the stored start changes; only a full
                // HH:mm time is saved.
                var start by remember(day, plan.firstStartMin) {
                    // Minutes from midnight become a time of day: 500 gives LocalTime.MIN plus 500
                    // minutes, which is 08:20.
                    mutableStateOf(HM.format(LocalTime.MIN.plusMinutes(plan.firstStartMin.toLong())))
                }
                // Every keystroke updates the text, but onSave runs only when the text parses with
                // HM, so half-typed input leaves the stored start alone. Parsing 08:30 saves 8 *
                // 60 + 30 = 510; the new firstStartMin then changes the remember key above, and
                // the field is re-seeded from it.
                OutlinedTextField(
                    value = start,
                    onValueChange = { t ->
                        start = t
                        runCatching { LocalTime.parse(t, HM) }.getOrNull()?.let { time ->
                            onSave(day) { it.copy(firstStartMin = time.hour * 60 + time.minute) }
                        }
                    },
                    label = { Text("Начало первого урока") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Уроков: ${plan.lessons.size}", Modifier.weight(1f), fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                    // withLessonCount keeps the count within 0..MAX_LESSONS.
                    OutlinedButton({ onSave(day) { it.withLessonCount(it.lessons.size - 1) } }) { Text("−") }
                    Spacer(Modifier.size(8.dp))
                    // Both buttons pass the current size moved by one, so pressing + with 5
                    // lessons asks withLessonCount for 6.
                    OutlinedButton({ onSave(day) { it.withLessonCount(it.lessons.size + 1) } }) { Text("+") }
                }
                // Neither button acts directly: each only sets confirm, and the dialog below runs
                // the callback.
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    OutlinedButton({ confirm = Confirm.COPY }, Modifier.weight(1f)) { Text("На все дни") }
                    OutlinedButton({ confirm = Confirm.CLEAR }, Modifier.weight(1f)) { Text("Очистить день") }
                }
            }
        }
        // Rows are keyed by position, so removing lesson 2 shifts the keys of every lesson after
        // it. Tapping a row records its index for the editor.
        plan.lessons.forEachIndexed { i, lesson ->
            item("lesson-$i") {
                Row(
                    Modifier
                        .wide()
                        .background(CF.surface, CF.rounded(20))
                        .clickable { editing = i }
                        .padding(start = 14.dp, top = 8.dp, bottom = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(Modifier.size(28.dp).background(CF.violet, CircleShape), contentAlignment = Alignment.Center) {
                        // The badge numbers lessons by their position in the list, starting at 1.
                        Text("${i + 1}", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    }
                    Spacer(Modifier.size(12.dp))
                    Column(Modifier.weight(1f)) {
                        Text(lesson.subject, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                        // The time range comes from the computed slot at the same index, while the
                        // break is read straight from the stored lesson.
                        Text(
                            "${HM.format(slots[i].start)}–${HM.format(slots[i].end)} · перемена ${lesson.breakAfterMin} мин",
                            color = CF.muted, fontSize = 13.sp,
                        )
                    }
                    // Deleting a row saves at once through removeLesson, with no confirmation
                    // dialog.
                    IconButton({ onSave(day) { it.removeLesson(i) } }) {
                        Icon(Lucide.Trash2, contentDescription = "Удалить урок", tint = CF.muted)
                    }
                }
            }
        }
    }

    // If editing no longer points at a lesson, getOrNull yields null and no dialog is drawn.
    editing?.let { i ->
        plan.lessons.getOrNull(i)?.let { lesson ->
            LessonDialog(lesson, onDismiss = { editing = null }) { edited ->
                onSave(day) { it.replaceLesson(i, edited) }
                // The dialog closes only after the transform has been handed to onSave.
                editing = null
            }
        }
    }
    // One dialog serves both actions; copy picks the texts and which callback the confirm button
    // runs.
    confirm?.let { c ->
        val copy = c == Confirm.COPY
        AlertDialog(
            onDismissRequest = { confirm = null },
            title = { Text(if (copy) "Скопировать на все дни?" else "Очистить день?") },
            text = {
                Text(
                    if (copy) "Расписание этого дня заменит расписание остальных дней с понедельника по пятницу."
                    else "Все уроки этого дня будут удалены.",
                )
            },
            confirmButton = {
                TextButton({
                    // The chosen callback gets the picked day, then confirm is cleared to close
                    // the dialog. Dismissing instead leaves the plans untouched.
                    if (copy) onCopyAll(day) else onClear(day)
                    confirm = null
                }) { Text(if (copy) "Скопировать" else "Очистить") }
            },
            dismissButton = { TextButton({ confirm = null }) { Text("Отмена") } },
        )
    }
}

/** Edits one lesson's subject, length and following break; saving waits for valid values. */
@Composable
private fun LessonDialog(lesson: LessonDef, onDismiss: () -> Unit, onSave: (LessonDef) -> Unit) {
    // The three fields are remembered without keys, so they are seeded from lesson once, when the
    // dialog enters composition, and from then on hold the typed text.
    var subject by remember { mutableStateOf(lesson.subject) }
    var duration by remember { mutableStateOf(lesson.durationMin.toString()) }
    var pause by remember { mutableStateOf(lesson.breakAfterMin.toString()) }
    // Text that is not a whole number, or that falls outside 1..MAX_LESSON_MIN, becomes null: 45
    // passes, while 0 and an empty field do not.
    val minutes = duration.toIntOrNull()?.takeIf { it in 1..MAX_LESSON_MIN }
    // A break may be zero, unlike a lesson's length.
    val breakMin = pause.toIntOrNull()?.takeIf { it in 0..MAX_BREAK_MIN }
    // Save is enabled only while this is true, so the !! on minutes and breakMin in the confirm
    // button never meets null.
    val valid = subject.isNotBlank() && minutes != null && breakMin != null
    // The number keyboard only shapes input; the text is still checked above.
    val number = KeyboardOptions(keyboardType = KeyboardType.Number)
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Урок") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(subject, { subject = it }, label = { Text("Предмет") }, singleLine = true)
                OutlinedTextField(duration, { duration = it }, label = { Text("Длительность, мин") }, singleLine = true, keyboardOptions = number)
                OutlinedTextField(pause, { pause = it }, label = { Text("Перемена после, мин") }, singleLine = true, keyboardOptions = number)
                // The hint stays visible for as long as any field is invalid.
                if (!valid) {
                    Text(
                        "Нужен предмет, урок 1–$MAX_LESSON_MIN мин, перемена 0–$MAX_BREAK_MIN мин",
                        color = MaterialTheme.colorScheme.error, fontSize = 13.sp,
                    )
                }
            }
        },
        confirmButton = {
            TextButton(
                { onSave(LessonDef(subject.trim(), minutes!!, breakMin!!)) },
                enabled = valid,
            ) { Text("Сохранить") }
        },
        dismissButton = { TextButton(onDismiss) { Text("Отмена") } },
    )
}

/**
 * Card wrapper for the day controls, spaced 12 dp apart.
 */
@Composable
private fun ScheduleCard(content: @Composable () -> Unit) {
    Column(
        Modifier
            .wide()
            .background(CF.surface, CF.rounded(24))
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) { content() }
}
