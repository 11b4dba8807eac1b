/*
 * Runs a card-matching memory game in which the player turns up two cards at a time, keeps
 * matching pairs face up and hides mismatches after a short pause, while counting moves and
 * seconds. All per-game state is keyed on the pair count and a game counter, so changing either
 * one deals a fresh deck and clears every counter. `MemoryGame` owns that state and the `flip`
 * rule, draws the grid through `MemoryCard`, and reports a win once through `onWin`. `MemoryCard`
 * only animates and draws one card; whether a tap counts is decided entirely by `flip`.
 */
package com.taldanix.app.ui.games

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldanix.app.data.GameStats
import com.taldanix.app.logic.MemoryLogic
import com.taldanix.app.ui.ChipRow
import com.taldanix.app.ui.theme.CF
import com.taldanix.app.ui.theme.tween
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Locale

/** Memory — flip cards to find pairs; best move count per grid size. */
@Composable
fun MemoryGame(stats: GameStats, onWin: (pairs: Int, moves: Int) -> Unit) {
    // Only the grid size survives configuration changes; the game counter does not.
    var pairs by rememberSaveable { mutableIntStateOf(8) }
    var gameNo by remember { mutableIntStateOf(0) }
    // Every `remember` below uses the same keys, so picking a size or pressing restart rebuilds
    // the deck and resets revealed, matched, moves, time and the lock together.
    remember(pairs, gameNo) { MemoryLogic.deck(pairs) }.also { deck ->
        var revealed by remember(pairs, gameNo) { mutableStateOf(setOf<Int>()) }
        var matched by remember(pairs, gameNo) { mutableStateOf(setOf<Int>()) }
        var moves by remember(pairs, gameNo) { mutableIntStateOf(0) }
        var seconds by remember(pairs, gameNo) { mutableIntStateOf(0) }
        var locked by remember(pairs, gameNo) { mutableStateOf(false) }
        var newRecord by remember(pairs, gameNo) { mutableStateOf(false) }
        // With an empty deck this is true at once.
        val finished = matched.size == deck.size
        val scope = rememberCoroutineScope()

        // `finished` is a key because the loop reads the value captured at launch; when a win
        // flips it to true the effect restarts and the loop no longer runs, so the clock stops.
        LaunchedEffect(pairs, gameNo, finished) {
            while (!finished) { delay(1000); seconds++ }
        }

        val best = stats.memoryBestFor(pairs)

        fun flip(i: Int) {
            // Ignores taps during the mismatch pause, after a win, and on cards already showing,
            // so `revealed` never holds the same index twice.
            if (locked || finished || i in matched || i in revealed) return
            revealed = revealed + i
            // A move is one pair of flips, so a perfect 8-pair game ends at 8 moves.
            if (revealed.size == 2) {
                moves++
                val (a, b) = revealed.toList()
                if (deck[a] == deck[b]) {
                    matched = matched + revealed
                    revealed = emptySet()
                    if (matched.size == deck.size) {
                        // Read before `onWin` runs, so the comparison uses the best stored before
                        // this win is reported; 0 means no record yet.
                        val rec = stats.memoryBestFor(pairs)
                        newRecord = rec == 0 || moves < rec
                        onWin(pairs, moves)
                    }
                } else {
                    // Locking stops a third card from being turned while both mismatched cards
                    // stay visible for 750 ms.
                    locked = true
                    scope.launch {
                        delay(750)
                        revealed = emptySet()
                        locked = false
                    }
                }
            }
        }

        Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // Each option stores a pair count, and its label shows twice that many cards; choosing
            // one resets the game through the keys above.
            ChipRow(listOf(6 to "12 карт", 8 to "16 карт", 10 to "20 карт"), pairs, { pairs = it })

            // Stats row.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                InfoBox("Ходы", "$moves", Modifier.weight(1f))
                InfoBox("Время", clock(seconds), Modifier.weight(1f))
                InfoBox("Рекорд", if (best > 0) "$best" else "—", Modifier.weight(1f))
            }

            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Rows of four; every offered size gives a multiple of four cards, so each row is
                // full, and `r * 4 + c` maps a cell back to its deck index.
                deck.chunked(4).forEachIndexed { r, rowCards ->
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        rowCards.forEachIndexed { c, face ->
                            val idx = r * 4 + c
                            MemoryCard(
                                face = face,
                                faceUp = idx in revealed || idx in matched,
                                isMatched = idx in matched,
                                onClick = { flip(idx) },
                                modifier = Modifier.weight(1f),
                            )
                        }
                    }
                }
            }

            if (finished) {
                Column(
                    Modifier.fillMaxWidth().background(CF.green.copy(0.25f), CF.rounded(20))
                        .padding(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top,
                ) {
                    Text("Победа!", fontSize = 22.sp, fontWeight = FontWeight.Bold)
                    Text("$moves ходов за ${clock(seconds)}", fontSize = 15.sp)
                    if (newRecord) Text("Новый рекорд!", color = CF.green, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                }
            }
            // Bumping the counter changes the `remember` keys and deals a new game of the same
            // size.
            GButton("Заново", { gameNo++ }, Modifier.fillMaxWidth())
        }
    }
}

@Composable
private fun InfoBox(label: String, value: String, modifier: Modifier) {
    Column(
        modifier.background(CF.surface, CF.rounded(16)).padding(vertical = 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        Text(label, color = CF.muted, fontSize = 12.sp)
        Text(value, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * For example, 125 seconds gives "2:05"; `Locale.ROOT` keeps the digits ASCII whatever the device
 * locale.
 */
private fun clock(seconds: Int) = String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60)

@Composable
private fun MemoryCard(
    face: String,
    faceUp: Boolean,
    isMatched: Boolean,
    onClick: () -> Unit,
    modifier: Modifier,
) {
    // Turning face up spins the card from 0° to 180° over 350 ms, and turning face down spins it
    // back.
    val rotation by animateFloatAsState(
        targetValue = if (faceUp) 180f else 0f,
        animationSpec = tween(350),
        label = "card-flip",
    )
    // The face and its colour switch halfway through, when the card is edge-on, so the change is
    // not seen.
    val showFront = rotation > 90f
    val bg = when {
        !showFront -> CF.violet
        isMatched -> CF.green.copy(alpha = 0.45f)
        else -> CF.surfaceHi
    }
    Box(
        modifier
            .aspectRatio(1f)
            .graphicsLayer {
                rotationY = rotation
                // Scaling by density keeps the perspective depth the same on screens of different
                // density.
                cameraDistance = 14f * density
            }
            .clip(CF.rounded(16))
            .background(bg)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        if (showFront) {
            // Counter-rotate so the emoji isn't mirrored.
            Text(face, fontSize = 30.sp, modifier = Modifier.graphicsLayer { rotationY = 180f })
        } else {
            Text("?", fontSize = 26.sp, fontWeight = FontWeight.Bold, color = Color.White.copy(0.8f))
        }
    }
}
