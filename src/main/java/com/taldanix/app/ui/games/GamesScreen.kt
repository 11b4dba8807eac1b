/*
 * Shows a hub of gradient game cards and, once one is tapped, that game inside a frame with a back
 * button. GamesScreen keeps the selected index and animates between GameHub and GameFrame. It
 * passes the stats and the onStats updater down to gameDetails. Each card reports its game's
 * ordinal, and GamesScreen later uses that number to index GameId.entries, so the stored index
 * only makes sense against the current enum order. Card record lines are built by recordText from
 * the stats passed in.
 */
package com.taldanix.app.ui.games

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.taldanix.app.data.GameStats
import com.taldanix.app.ui.theme.CF
import com.taldanix.app.ui.theme.tween

// Tracks the currently selected tile (-1 = hub). BackHandler returns to the hub.
@Composable
fun GamesScreen(stats: GameStats, onStats: ((GameStats) -> GameStats) -> Unit) {
    // rememberSaveable keeps the index through activity recreation, so a rotated screen stays on
    // the open game rather than falling back to the hub.
    var selected by rememberSaveable { mutableIntStateOf(-1) }
    // Enabled only while a game is open, so on the hub the back press is left to whatever handles
    // it outside this screen.
    BackHandler(enabled = selected >= 0) { selected = -1 }

    // Incoming content fades in over 240 ms while sliding up from one sixteenth of its height
    // below, for example from 50 px down on an 800 px tall screen. Outgoing content fades out
    // faster, in 120 ms.
    AnimatedContent(
        targetState = selected,
        transitionSpec = {
            (fadeIn(tween(240)) + slideInVertically(tween(240)) { it / 16 })
                .togetherWith(fadeOut(tween(120)))
        },
        label = "games"
    ) { idx ->
        if (idx < 0) {
            // The hub hands back an ordinal, which becomes the new target state and triggers the
            // transition.
            GameHub(stats = stats, onOpen = { selected = it })
        } else {
            // The index came from GameId.ordinal, so entries[idx] maps it back to the same game;
            // an index outside the entries would throw here.
            val game = GameId.entries[idx]
            // Both the frame's arrow and BackHandler reset to -1, so either path returns to the
            // hub.
            GameFrame(title = game.title, onBack = { selected = -1 }) {
                gameDetails(game, stats, onStats)
            }
        }
    }
}

/**
 * For the three best-score fields, zero means "no record yet" rather than a score; for example,
 * reactionBestMs = 312 gives "Рекорд: 312 мс". Tic-tac-toe always shows its win count, even when
 * it is 0.
 */
internal fun recordText(game: GameId, s: GameStats): String = when (game) {
    GameId.REACTION -> if (s.reactionBestMs > 0) "Рекорд: ${s.reactionBestMs} мс" else "Рекорда пока нет"
    GameId.MEMORY -> if (s.memoryBest8 > 0) "Рекорд (16 карт): ${s.memoryBest8} ходов" else "Рекорда пока нет"
    GameId.MATH -> if (s.mathBest > 0) "Рекорд: ${s.mathBest}" else "Рекорда пока нет"
    GameId.TTT -> "Побед над компьютером: ${s.tttBeatCpu}"
}

@Composable
private fun GameHub(stats: GameStats, onOpen: (Int) -> Unit) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 20.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        item(key = "header") {
            Column(
                modifier = Modifier.gameWidth(),
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                Text("Игры", fontSize = 26.sp, fontWeight = FontWeight.Bold)
                Text(
                    "4 мини-игры для перемены и перерывов",
                    fontSize = 13.sp,
                    color = CF.textDim,
                )
            }
        }
        // Cards are laid out two per row. An odd number of entries leaves a last row holding a
        // single card.
        val rows = GameId.entries.chunked(2)
        // Row keys come from the row index, so they stay stable as long as the entry order does.
        rows.forEachIndexed { rowIdx, pair ->
            item(key = "games-$rowIdx") {
                Row(
                    modifier = Modifier.gameWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    pair.forEach { g ->
                        GameCard(
                            game = g,
                            record = recordText(g, stats),
                            onClick = { onOpen(g.ordinal) },
                            modifier = Modifier
                                .weight(1f)
                                .height(172.dp),
                        )
                    }
                    // A spacer with the same weight as a card keeps a lone last card at half width
                    // instead of letting it stretch across the row.
                    if (pair.size == 1) Spacer(Modifier.weight(1f))
                }
            }
        }
        item(key = "note") {
            Spacer(Modifier.height(4.dp))
            Text(
                "Игры и рекорды хранятся только на этом устройстве.",
                fontSize = 11.sp,
                color = CF.textDim,
            )
        }
    }
}

@Composable
internal fun GameCard(
    game: GameId,
    record: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The first color of the pair starts the card's gradient and the second ends it. Tic-tac-toe
    // uses Memory's pair reversed.
    val g = when (game) {
        GameId.REACTION -> CF.amber to CF.orange
        GameId.MEMORY -> CF.violet to CF.blue
        GameId.MATH -> CF.teal to CF.green
        GameId.TTT -> CF.blue to CF.violet
    }
    // The same interaction source feeds both clickable and the pressed-state collector. Because
    // indication is null, there is no ripple, and shrinking to 95% is the only press feedback.
    val src = remember { MutableInteractionSource() }
    val pressed by src.collectIsPressedAsState()
    val scale by animateFloatAsState(
        if (pressed) 0.95f else 1f,
        animationSpec = tween(120),
        label = "game-card",
    )
    // Scale comes before clip and background, so the whole rounded card shrinks together. Padding
    // comes after clickable, so the padded edges also respond to taps.
    Column(
        modifier
            .scale(scale)
            .clip(CF.rounded(24))
            .background(Brush.linearGradient(listOf(g.first, g.second)))
            .clickable(interactionSource = src, indication = null, onClick = onClick)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(game.emoji, fontSize = 34.sp)
        Text(
            game.title,
            fontSize = 18.sp,
            color = Color.White,
            fontWeight = FontWeight.Bold,
        )
        Text(
            game.blurb,
            fontSize = 12.sp,
            color = Color.White.copy(alpha = 0.85f),
        )
        Spacer(Modifier.height(4.dp))
        Text(
            record,
            fontSize = 12.sp,
            color = Color.White,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

@Composable
private fun GameFrame(
    title: String,
    onBack: () -> Unit,
    content: @Composable () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 20.dp, vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        Row(
            modifier = Modifier.gameWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // This is the 42 dp round back button; tapping it calls onBack, the same reset used by
            // BackHandler.
            Box(
                Modifier
                    .size(42.dp)
                    .clip(CircleShape)
                    .background(CF.surfaceHi)
                    .clickable { onBack() },
                contentAlignment = Alignment.Center,
            ) {
                Text("←", fontSize = 20.sp)
            }
            Spacer(Modifier.width(12.dp))
            Text(title, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.height(14.dp))
        // weight(1f) gives the game all the height left below the title row, which keeps the title
        // fixed at the top.
        Box(
            modifier = Modifier
                .gameWidth()
                .weight(1f),
            contentAlignment = Alignment.TopStart,
        ) {
            content()
        }
    }
}
