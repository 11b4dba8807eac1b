/*
 * A 30-second timed arithmetic quiz: the phase state (IDLE, RUN, OVER) picks which panel is shown,
 * start() resets the counters and enters RUN, and answer() scores each tap and draws the next
 * problem from MathLogic. A LaunchedEffect keyed on phase counts the clock down in 100 ms steps,
 * then reports the score through onFinish and switches to OVER. A second effect keyed on the tap
 * counter clears the right/wrong highlight. The timer bar and the card border are animated from
 * timeLeft and verdict.
 */
package com.taldanix.app.ui.games

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldanix.app.logic.MathLogic
import com.taldanix.app.logic.MathProblem
import com.taldanix.app.ui.theme.CF
import com.taldanix.app.ui.theme.tween
import kotlinx.coroutines.delay

/**
 * Round length in milliseconds; the ticker counts down from it and the bar divides by it, so both
 * follow any change to it.
 */
private const val ROUND_MS = 30_000
private val WrongColor = Color(0xFFE5484D)

/**
 * Быстрые примеры, тайм-атак 30 с,
 * ошибка отнимает секунду, сложность растёт со счётом.
 */
@Composable
fun MathGame(best: Int, onFinish: (Int) -> Unit) {
    var phase by remember { mutableStateOf(MathPhase.IDLE) }
    var timeLeft by remember { mutableIntStateOf(ROUND_MS) }
    var score by remember { mutableIntStateOf(0) }
    var streak by remember { mutableIntStateOf(0) }
    // Level-0 problem for the first composition; start() draws a fresh one anyway.
    var problem by remember { mutableStateOf(MathLogic.generate(0)) }
    // verdict: null — нет обратной связи, иначе верно/неверно
    var verdict by remember { mutableStateOf<Boolean?>(null) }
    // Only ever increases, even across rounds, so every answer gives the highlight effect a new
    // key.
    var taps by remember { mutableIntStateOf(0) }
    var newRecord by remember { mutableStateOf(false) }

    // Callable from IDLE or OVER; changing phase to RUN relaunches the ticker effect. taps is left
    // as is.
    fun start() {
        score = 0; streak = 0; timeLeft = ROUND_MS
        problem = MathLogic.generate(0); verdict = null; newRecord = false
        phase = MathPhase.RUN
    }

    // The phase guard drops taps that arrive after the round has ended. A wrong answer still moves
    // on to a new problem at the same level.
    fun answer(i: Int) {
        if (phase != MathPhase.RUN) return
        if (i == problem.correctIndex) {
            score++; streak++; verdict = true
        } else {
            streak = 0; verdict = false
            // Clamped so that, for example, 700 ms left minus the penalty gives 0 rather than
            // -300, and the ticker ends the round on its next check.
            timeLeft = (timeLeft - 1_000).coerceAtLeast(0)   // штраф — секунда
        }
        // The new taps value restarts the 300 ms highlight timer below.
        taps++
        // Сложность растёт: каждые 4 верных ответа — новый уровень.
        problem = MathLogic.generate(score / 4)
    }

    // Тикер таймера — шаг 100 мс.
    LaunchedEffect(phase) {
        // Only RUN starts a countdown; the relaunch caused by switching to OVER or IDLE does
        // nothing.
        if (phase == MathPhase.RUN) {
            // Both steps are multiples of 100 and start from 30 000, so timeLeft lands exactly on
            // 0 rather than below it.
            while (timeLeft > 0) {
                delay(100)
                timeLeft -= 100
            }
            timeLeft = 0
            // Strictly greater, so equalling the best score is not a new record.
            newRecord = score > best
            onFinish(score)
            phase = MathPhase.OVER
        }
    }
    // Зелёная/красная подсветка гаснет через 300 мс после ответа.
    LaunchedEffect(taps) {
        // Skips the first launch, where taps is 0, so no answer has been given yet.
        if (taps > 0) {
            // Another tap within 300 ms changes the key and cancels this delay, so the highlight
            // lasts 300 ms after the latest answer.
            delay(300)
            verdict = null
        }
    }

    // Fraction of time left, e.g. 15 000 ms gives 0.5; a linear 100 ms tween matches the tick so
    // the bar shrinks smoothly instead of in steps.
    val frac by animateFloatAsState(
        targetValue = timeLeft / ROUND_MS.toFloat(),
        animationSpec = tween(100, easing = LinearEasing),
        label = "math-timer",
    )
    val cardBorder by animateColorAsState(
        targetValue = when (verdict) {
            true -> CF.green; false -> WrongColor; null -> Color.Transparent
        },
        animationSpec = tween(150),
        label = "math-border",
    )

    Column(
        modifier = Modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // Полоса оставшегося времени.
        Box(
            Modifier
                .fillMaxWidth()
                .height(10.dp)
                .clip(CF.rounded(8))
                .background(CF.surfaceHi),
            contentAlignment = Alignment.TopStart,
        ) {
            // coerceIn keeps the animated fraction within the 0..1 range that fillMaxWidth
            // accepts.
            Box(
                Modifier
                    .fillMaxWidth(frac.coerceIn(0f, 1f))
                    .height(10.dp)
                    .background(CF.violet, CF.rounded(8)),
            )
        }
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            MathInfo("Очки", "$score", Modifier.weight(1f))
            MathInfo("Серия", "$streak", Modifier.weight(1f))
            // A best of 0 is shown as a dash.
            MathInfo("Рекорд", if (best > 0) "$best" else "—", Modifier.weight(1f))
        }

        when (phase) {
            MathPhase.IDLE -> Column(
                Modifier
                    .fillMaxWidth()
                    .background(CF.surface, CF.rounded(24))
                    .padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Text("30 секунд", fontSize = 28.sp, fontWeight = FontWeight.Bold)
                Text(
                    "Решайте примеры и выбирайте ответ. Ошибка отнимает секунду.",
                    color = CF.muted,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                )
                GButton("Старт", ::start)
            }

            MathPhase.RUN -> {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(150.dp)
                        .background(CF.surface, CF.rounded(24))
                        .border(3.dp, cardBorder, CF.rounded(24)),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(problem.text, fontSize = 48.sp, fontWeight = FontWeight.Bold)
                }
                // Options are laid out two per row; r * 2 + c recovers the option's index, e.g.
                // row 1, column 0 gives 2, which answer() compares with correctIndex.
                problem.options.chunked(2).forEachIndexed { r, rowOptions ->
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        rowOptions.forEachIndexed { c, value ->
                            val idx = r * 2 + c
                            // With an odd number of options, the last row holds a single box that
                            // takes the full width through weight.
                            Box(
                                Modifier
                                    .weight(1f)
                                    .height(84.dp)
                                    .clip(CF.rounded(20))
                                    .background(CF.surfaceHi)
                                    .clickable { answer(idx) },
                                contentAlignment = Alignment.Center,
                            ) {
                                Text("$value", fontSize = 30.sp, fontWeight = FontWeight.SemiBold)
                            }
                        }
                    }
                }
            }

            // Shown after the ticker ends the round; newRecord was set just before onFinish was
            // called.
            MathPhase.OVER -> Column(
                Modifier
                    .fillMaxWidth()
                    .background(CF.surface, CF.rounded(24))
                    .padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                Text("Время вышло", fontSize = 26.sp, fontWeight = FontWeight.Bold)
                Text("Ваш результат: $score", fontSize = 18.sp)
                if (newRecord) {
                    Text(
                        "Новый рекорд!",
                        color = CF.green,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
                GButton("Ещё раз", ::start)
            }
        }
    }
}

/**
 * Labelled stat tile; the caller's modifier supplies weight(1f), so the three tiles share the
 * row's width equally.
 */
@Composable
private fun MathInfo(label: String, value: String, modifier: Modifier) {
    Column(
        modifier
            .background(CF.surface, CF.rounded(16))
            .padding(vertical = 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(label, color = CF.muted, fontSize = 12.sp)
        Text(value, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
    }
}
