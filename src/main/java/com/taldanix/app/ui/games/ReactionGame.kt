/*
 * Runs a tap-reaction game with two modes picked by chips: a solo timer and a two-player duel on
 * one screen. Each mode is a small state machine kept in a phase value. A LaunchedEffect keyed on
 * the phase waits a random delay while in WAIT, then switches to GO, and taps move the phase on
 * from there. Solo mode measures the time from the switch to GO until the tap and reports it
 * through onResult. The duel gives a point to whichever pad is tapped first, or to the other
 * player on a false start, and pad colours animate from the current phase.
 */
package com.taldanix.app.ui.games

import android.os.SystemClock
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldanix.app.ui.ChipRow
import com.taldanix.app.ui.theme.CF
import com.taldanix.app.ui.theme.tween
import kotlinx.coroutines.delay
import kotlin.random.Random

private val RedColor = Color(0xFFE5484D)
private val GreenColor = Color(0xFF22C55E)

@Composable
fun ReactionGame(bestMs: Int, onResult: (Int) -> Unit) {
    // Saveable, so the chosen mode survives activity recreation. Switching mode removes the other
    // branch from composition, which discards its remembered state and cancels any pending delay.
    var mode by rememberSaveable { mutableIntStateOf(0) } // 0 = solo, 1 = duel
    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(14.dp)) {
        ChipRow(listOf(0 to "Один игрок", 1 to "Дуэль вдвоём"), mode, { mode = it })
        if (mode == 0) ReactionSolo(bestMs, onResult, Modifier.weight(1f))
        else ReactionDuel(Modifier.weight(1f))
    }
}

@Composable
private fun ReactionSolo(bestMs: Int, onResult: (Int) -> Unit, modifier: Modifier) {
    var phase by remember { mutableStateOf(ReactionPhase.IDLE) }
    // Set only when the effect flips WAIT to GO, and read by the GO tap. elapsedRealtime is
    // monotonic, so changes to the wall clock cannot skew the measured time.
    var startedAt by remember { mutableLongStateOf(0L) }
    // Zero means no round has finished yet, and the stat line shows that as a dash.
    var lastMs by remember { mutableIntStateOf(0) }
    // Keyed on phase, so a tap during WAIT that switches to EARLY cancels the pending delay, and
    // GO never arrives for that round.
    LaunchedEffect(phase) {
        if (phase == ReactionPhase.WAIT) {
            // The upper bound of nextLong is exclusive, so the wait runs from 1500 to 4199 ms and
            // its end cannot be predicted.
            delay(Random.nextLong(1500, 4200))
            startedAt = SystemClock.elapsedRealtime()
            phase = ReactionPhase.GO
        }
    }
    val bg by animateColorAsState(
        when (phase) { ReactionPhase.WAIT -> RedColor; ReactionPhase.GO -> GreenColor; else -> CF.violet },
        tween(180), label = "reaction-bg")
    val title = when (phase) {
        ReactionPhase.IDLE -> "Нажмите, чтобы начать"
        ReactionPhase.WAIT -> "Ждите…"
        ReactionPhase.GO -> "ЖМИТЕ!"
        ReactionPhase.RESULT -> "$lastMs мс"
        ReactionPhase.EARLY -> "Слишком рано!"
    }
    val subtitle = when (phase) {
        ReactionPhase.IDLE -> "Когда экран станет зелёным, нажмите как можно быстрее"
        ReactionPhase.WAIT -> "Не нажимайте, пока экран не позеленеет"
        ReactionPhase.GO -> ""
        // Bands are checked in order. For example, 240 ms fails the < 200 test and passes < 300,
        // so it gets the second message; 450 or more falls through to else.
        ReactionPhase.RESULT -> when {
            lastMs < 200 -> "Молния! Нажмите, чтобы повторить"
            lastMs < 300 -> "Отличная реакция. Нажмите, чтобы повторить"
            lastMs < 450 -> "Неплохо. Нажмите, чтобы повторить"
            else -> "Можно быстрее. Нажмите, чтобы повторить"
        }
        ReactionPhase.EARLY -> "Нажмите, чтобы попробовать снова"
    }
    // Used with indication = null so taps on the coloured pad show no ripple.
    val interaction = remember { MutableInteractionSource() }
    val scroll = rememberScrollState()
    Column(modifier.verticalScroll(scroll), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Box(
            Modifier.fillMaxWidth().height(320.dp).clip(CF.rounded(28)).background(bg)
                .clickable(interactionSource = interaction, indication = null) {
                    when (phase) {
                        // Any resting phase starts a new round by entering WAIT, which restarts
                        // the effect.
                        ReactionPhase.IDLE, ReactionPhase.RESULT, ReactionPhase.EARLY -> phase = ReactionPhase.WAIT
                        // A tap before green ends the round as too early, and onResult is not
                        // called.
                        ReactionPhase.WAIT -> phase = ReactionPhase.EARLY
                        // Example: startedAt 10000 and a tap at 10240 give 240 ms. Leaving GO
                        // right away means a second tap cannot measure the same round again.
                        ReactionPhase.GO -> { lastMs = (SystemClock.elapsedRealtime() - startedAt).toInt(); phase = ReactionPhase.RESULT; onResult(lastMs) }
                    }
                },
            contentAlignment = Alignment.Center,
        ) {
            Column(Modifier.padding(24.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                Text(title, color = Color.White, fontSize = 38.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                if (subtitle.isNotEmpty()) Text(subtitle, color = Color.White.copy(alpha = 0.9f), fontSize = 14.sp, textAlign = TextAlign.Center)
            }
        }
        StatLine("Последний результат", if (lastMs > 0) "$lastMs мс" else "—")
        // bestMs comes from the caller, and zero or less is shown as no record.
        StatLine("Рекорд", if (bestMs > 0) "$bestMs мс" else "—")
    }
}

@Composable
private fun ReactionDuel(modifier: Modifier) {
    var phase by remember { mutableStateOf(DuelPhase.READY) }
    var scoreA by remember { mutableIntStateOf(0) }
    var scoreB by remember { mutableIntStateOf(0) }
    var message by remember { mutableStateOf("Нажмите «Старт». Когда экран станет зелёным, жмите на свою половину!") }

    // Same keyed-delay pattern as solo mode, so a false start that moves to OVER cancels the
    // pending delay.
    LaunchedEffect(phase) {
        if (phase == DuelPhase.WAIT) {
            // Waits from 1500 to 4499 ms.
            delay(Random.nextLong(1500, 4500))
            phase = DuelPhase.GO
        }
    }
    val padColor by animateColorAsState(
        when (phase) { DuelPhase.WAIT -> RedColor; DuelPhase.GO -> GreenColor; else -> CF.surfaceHi },
        tween(150), label = "duel-pad")

    Column(modifier, verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // The top pad's label is flipped, so two players can face each other across the device.
        PlayerPad("Игрок 1", scoreA, padColor, flipped = true, Modifier.weight(1f)) {
            // The first handled tap moves the phase to OVER, so a later tap from either pad lands
            // in the empty else and scores nothing. Taps in READY or OVER are ignored too.
            when (phase) {
                // A false start gives the point to the opponent.
                DuelPhase.WAIT -> { scoreB += 1; message = "Фальстарт у игрока 1! Очко сопернику."; phase = DuelPhase.OVER }
                DuelPhase.GO -> { scoreA += 1; message = "Игрок 1 быстрее!"; phase = DuelPhase.OVER }
                else -> {}
            }
        }
        Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(message, color = CF.muted, fontSize = 14.sp, textAlign = TextAlign.Center)
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                // Starts a round only from READY or OVER. The label shows "Старт" until a round
                // has been played since start or the last reset.
                GButton(if (phase == DuelPhase.READY) "Старт" else "Ещё раунд",
                    { message = "Ждите зелёный экран…"; phase = DuelPhase.WAIT },
                    enabled = phase == DuelPhase.READY || phase == DuelPhase.OVER)
                // Disabled during WAIT and GO, so the score cannot be cleared while a delay or a
                // tap is pending.
                GButton("Сбросить счёт", {
                    scoreA = 0; scoreB = 0; message = "Счёт сброшен. Нажмите «Старт»."; phase = DuelPhase.READY
                }, enabled = phase != DuelPhase.WAIT && phase != DuelPhase.GO)
            }
        }
        // Mirror of the top pad, with the scores swapped.
        PlayerPad("Игрок 2", scoreB, padColor, flipped = false, Modifier.weight(1f)) {
            when (phase) {
                DuelPhase.WAIT -> { scoreA += 1; message = "Фальстарт у игрока 2! Очко сопернику."; phase = DuelPhase.OVER }
                DuelPhase.GO -> { scoreB += 1; message = "Игрок 2 быстрее!"; phase = DuelPhase.OVER }
                else -> {}
            }
        }
    }
}

@Composable
private fun PlayerPad(label: String, score: Int, color: Color, flipped: Boolean, modifier: Modifier, onTap: () -> Unit) {
    val interaction = remember { MutableInteractionSource() }
    Box(
        modifier.fillMaxWidth().clip(CF.rounded(24)).background(color)
            .clickable(interactionSource = interaction, indication = null, onClick = onTap),
        contentAlignment = Alignment.Center,
    ) {
        // Only the text rotates; the pad's tap area stays the same.
        Text("$label: $score", Modifier.then(if (flipped) Modifier.rotate(180f) else Modifier),
            color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold)
    }
}
