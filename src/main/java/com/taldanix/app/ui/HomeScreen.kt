/*
 * The home tab: the phase headline with its sub line, a gradient hero card with the countdown of
 * the current lesson or break, the next lesson, the end of the school day and today's lessons.
 * Everything comes from the HomeUi that MainViewModel recomputes every second.
 */
package com.taldanix.app.ui

import androidx.compose.foundation.background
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
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldanix.app.logic.ClassState
import com.taldanix.app.logic.Phase
import com.taldanix.app.ui.theme.CF
import java.time.Duration

/** Chip and title of the hero card for each phase, worded like the widget's. */
private fun heroText(s: ClassState): HeroText = when (s.phase) {
    // Before the first lesson and during a break, the title names the next lesson's subject; when
    // nextLesson is null it falls back to a fixed phrase.
    Phase.BEFORE -> HeroText("Ожидание", s.nextLesson?.subject ?: "Скоро урок")
    // The chip carries the current lesson's index, or nothing after the word when currentLesson is
    // null, in which case the title is an empty string.
    Phase.LESSON -> HeroText("Урок ${s.currentLesson?.index ?: ""}", s.currentLesson?.subject.orEmpty())
    Phase.BREAK -> HeroText("Перемена", s.nextLesson?.subject ?: "Перемена")
    Phase.DONE -> HeroText("Завершено", "На сегодня всё")
    Phase.NO_LESSONS -> HeroText("Свободно", "Можно отдыхать")
}

/**
 * Lays the screen out from one HomeUi snapshot. Each item has a fixed key, so the optional next,
 * end and today items can appear or vanish without the others losing their place in the list.
 */
@Composable
fun HomeScreen(ui: HomeUi) {
    val s = ui.state
    // Worked out once so that the header and the check that hides a duplicate next card compare
    // the same string.
    val sub = subLine(s)
    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 20.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        item("header") {
            Column(Modifier.wide(), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                // The headline is always drawn, while the dimmer sub line appears only when
                // subLine returns a value.
                Text(statusLine(s), fontSize = 26.sp, fontWeight = FontWeight.Bold)
                sub?.let { Text(it, fontSize = 13.sp, color = CF.textDim) }
            }
        }
        // heroText is resolved here and passed with the state, so Hero takes its colours and
        // countdown from the phase and its words from HeroText.
        item("hero") { Hero(s, heroText(s)) }
        // During a break, after the last lesson and on free days the sub line already is nextLine.
        nextLine(s)?.takeIf { it != sub }?.let { line ->
            item("next") { HomeCard("Дальше") { Text(line, fontSize = 15.sp) } }
        }
        // The end card shows only while the day's end is still after ui.now, so the duration
        // passed on is positive. With now at 13:20 and the end at 14:05, durationLabel gets 2700
        // seconds; once the end passes, the card drops out.
        s.dayEndsAt?.takeIf { it.isAfter(ui.now) }?.let { end ->
            item("end") {
                HomeCard("Конец уроков") {
                    Text("В ${HM.format(end)}, через ${durationLabel(Duration.between(ui.now, end).seconds)}", fontSize = 15.sp)
                }
            }
        }
        // On a day with no slots the whole item is skipped, leaving no empty card.
        if (ui.today.isNotEmpty()) item("today") {
            HomeCard("Сегодня") {
                // A slot is highlighted when it equals the current lesson under ==, so the match
                // follows SlotInstance's equality.
                ui.today.forEach { slot ->
                    val isCurrent = slot == s.currentLesson
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Box(
                            Modifier.size(24.dp).background(if (isCurrent) CF.violet else CF.surfaceHi, CircleShape),
                            contentAlignment = Alignment.Center,
                        ) {
                            // The badge shows the slot's own index field, white on violet for the
                            // running lesson.
                            Text("${slot.index}", color = if (isCurrent) Color.White else CF.onBg, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                        }
                        Spacer(Modifier.size(10.dp))
                        // The subject takes the spare width, which pushes the start–end range to
                        // the right edge.
                        Text(slot.subject, Modifier.weight(1f), fontSize = 15.sp, fontWeight = if (isCurrent) FontWeight.SemiBold else FontWeight.Normal)
                        Text("${HM.format(slot.start)}–${HM.format(slot.end)}", color = CF.muted, fontSize = 13.sp)
                    }
                }
            }
        }
    }
}

/** Gradient card in the phase colours: chip, title, then the countdown or an idle glyph. */
@Composable
private fun Hero(s: ClassState, hero: HeroText) {
    // Because this when is an expression it must cover each Phase, so a new phase will not compile
    // until it gets a colour pair here.
    val colors = when (s.phase) {
        Phase.LESSON -> listOf(CF.violet, CF.blue)
        Phase.BREAK -> listOf(CF.teal, CF.green)
        Phase.BEFORE -> listOf(CF.amber, CF.orange)
        Phase.DONE, Phase.NO_LESSONS -> listOf(CF.slate1, CF.slate2)
    }
    Column(
        Modifier
            .wide()
            .background(Brush.linearGradient(colors), CF.rounded(28))
            .padding(22.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(
            hero.chip,
            Modifier.background(Color.White.copy(0.2f), CF.rounded(12)).padding(horizontal = 10.dp, vertical = 4.dp),
            color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.SemiBold,
        )
        Text(hero.title, color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Bold)
        // Only the three phases with a running countdown show the clock and the progress bar; DONE
        // and NO_LESSONS take the glyph branch.
        if (s.phase == Phase.BEFORE || s.phase == Phase.LESSON || s.phase == Phase.BREAK) {
            // Tabular figures give every digit the same width, so the large clock does not shift
            // sideways as its value changes.
            Text(
                clockString(s.secondsRemaining), color = Color.White, fontSize = 52.sp,
                fontWeight = FontWeight.Light, style = TextStyle(fontFeatureSettings = "tnum"),
            )
            LinearProgressIndicator(
                progress = { s.progressFraction },
                modifier = Modifier.fillMaxWidth(),
                color = Color.White,
                trackColor = Color.White.copy(0.25f),
            )
        } else {
            // A check mark after the last lesson, a dash on a day without lessons.
            Text(if (s.phase == Phase.DONE) "✓" else "—", color = Color.White, fontSize = 52.sp)
        }
    }
}

/**
 * Surface card shared by the lower items: a muted title above whatever content the caller draws,
 * spaced 10 dp apart.
 */
@Composable
private fun HomeCard(title: String, content: @Composable () -> Unit) {
    Column(
        Modifier
            .wide()
            .background(CF.surface, CF.rounded(24))
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text(title, color = CF.muted, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        content()
    }
}
