/*
 * Pieces shared by the game screens: the column width they keep to, the accent button, a label
 * and value line for records, and gameDetails, which shows the chosen game and folds each of its
 * results into the stored GameStats.
 */
package com.taldanix.app.ui.games

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldanix.app.data.GameStats
import com.taldanix.app.logic.Mark
import com.taldanix.app.ui.wide
import com.taldanix.app.ui.theme.CF

/** Same 640 dp cap as the other screens, so games stay readable on wide windows. */
internal fun Modifier.gameWidth(): Modifier = wide()

@Composable
internal fun GButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true) {
    Button(
        onClick, modifier, enabled = enabled, shape = CF.rounded(16),
        colors = ButtonDefaults.buttonColors(containerColor = CF.violet, contentColor = Color.White),
    ) { Text(text, fontWeight = FontWeight.SemiBold) }
}

@Composable
internal fun StatLine(label: String, value: String) {
    Row(Modifier.fillMaxWidth()) {
        Text(label, Modifier.weight(1f), color = CF.muted, fontSize = 14.sp)
        Text(value, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * A best time or move count of 0 means no record yet, so any result beats it; the math score and
 * the tic-tac-toe tallies only grow.
 */
@Composable
internal fun gameDetails(game: GameId, stats: GameStats, onStats: ((GameStats) -> GameStats) -> Unit) {
    when (game) {
        GameId.REACTION -> ReactionGame(stats.reactionBestMs) { ms ->
            onStats { s -> if (s.reactionBestMs in 1..ms) s else s.copy(reactionBestMs = ms) }
        }
        GameId.MEMORY -> MemoryGame(stats) { pairs, moves ->
            onStats { s ->
                when {
                    s.memoryBestFor(pairs) in 1..moves -> s
                    pairs == 6 -> s.copy(memoryBest6 = moves)
                    pairs == 8 -> s.copy(memoryBest8 = moves)
                    else -> s.copy(memoryBest10 = moves)
                }
            }
        }
        GameId.MATH -> MathGame(stats.mathBest) { score ->
            onStats { s -> if (score > s.mathBest) s.copy(mathBest = score) else s }
        }
        GameId.TTT -> TicTacToeGame(stats) { aiGame, winner ->
            onStats { s ->
                when {
                    winner == null -> s.copy(tttDraws = s.tttDraws + 1)
                    aiGame && winner == Mark.X -> s.copy(tttBeatCpu = s.tttBeatCpu + 1)
                    aiGame -> s.copy(tttLostToCpu = s.tttLostToCpu + 1)
                    winner == Mark.X -> s.copy(tttFriendX = s.tttFriendX + 1)
                    else -> s.copy(tttFriendO = s.tttFriendO + 1)
                }
            }
        }
    }
}
