/*
 * Renders a tic-tac-toe screen with a friend mode and a computer mode. The screen holds a
 * nine-cell board and the side to move, and re-evaluates the board with Ttt.evaluate whenever it
 * changes. Clicks and the computer's moves both go through the same place function. The outcome is
 * reported once per finished game through onResult, while GameStats is only read for display. Cell
 * draws one square, tinting it when it is on the winning line and animating its mark in.
 */
package com.taldanix.app.ui.games

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.scaleIn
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
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldanix.app.data.GameStats
import com.taldanix.app.logic.Mark
import com.taldanix.app.logic.Ttt
import com.taldanix.app.logic.other
import com.taldanix.app.ui.ChipRow
import com.taldanix.app.ui.theme.CF
import com.taldanix.app.ui.theme.tween
import kotlinx.coroutines.delay

@Composable
fun TicTacToeGame(stats: GameStats, onResult: (aiGame: Boolean, winner: Mark?) -> Unit) {
    var mode by rememberSaveable { mutableIntStateOf(0) }      // 0 — с другом, 1 — с ИИ
    var level by rememberSaveable { mutableIntStateOf(1) }     // 0 — слабый, 1 — сильный
    // gameNo, board and turn use plain remember, so only mode and level survive a configuration
    // change; the game itself restarts.
    var gameNo by remember { mutableIntStateOf(0) }

    // Keying on mode, level and gameNo means changing any of them starts over with nine empty
    // cells and X to move; cell index is row * 3 + column.
    var board by remember(mode, level, gameNo) { mutableStateOf<List<Mark?>>(List(9) { null }) }
    var turn by remember(mode, level, gameNo) { mutableStateOf(Mark.X) }   // первым ходит ✕

    // Recomputed only when board is a new list, which place guarantees by copying before writing.
    val result = remember(board) { Ttt.evaluate(board) }
    val finished = result.winner != null || result.full

    // Ignores clicks after the game ends or on a taken cell. For example, on an empty board with X
    // to move, place(4) marks the centre X and hands the turn to O.
    fun place(i: Int) {
        if (finished || board[i] != null) return
        board = board.toMutableList().also { it[i] = turn }
        turn = turn.other()
    }

    // один раз фиксируем итог
    LaunchedEffect(finished, gameNo, mode, level) {
        if (finished) onResult(mode == 1, result.winner)
    }

    // ход ИИ
    LaunchedEffect(turn, board, finished) {
        if (mode == 1 && turn == Mark.O && !finished) {
            delay(450)
            val i = if (level == 1) Ttt.bestMove(board, Mark.O) else Ttt.randomMove(board)
            // A negative index from Ttt is treated as no move available.
            if (i >= 0) place(i)
        }
    }

    // Winner checks come before the full-board check because the last move can both win and fill
    // the board.
    val status = when {
        result.winner != null && mode == 1 ->
            if (result.winner == Mark.X) "Вы победили!" else "Компьютер победил"
        result.winner != null ->
            "Победил игрок " + (if (result.winner == Mark.X) "✕" else "◯")
        result.full -> "Ничья"
        mode == 1 && turn == Mark.O -> "Компьютер думает…"
        mode == 1 -> "Ваш ход (✕)"
        else -> "Ходит " + (if (turn == Mark.X) "✕" else "◯")
    }

    Column(
        Modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        ChipRow(listOf(0 to "С другом", 1 to "С компьютером"), mode, { mode = it })
        if (mode == 1) ChipRow(listOf(0 to "Лёгкий", 1 to "Сложный"), level, { level = it })
        Text(
            status, fontSize = 20.sp, fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth(),
        )

        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            modifier = Modifier.fillMaxWidth()
                .background(CF.surface, CF.rounded(24)).padding(12.dp),
        ) {
            repeat(3) { r ->
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    repeat(3) { c ->
                        val i = r * 3 + c
                        Cell(
                            mark = board[i],
                            winning = result.line?.contains(i) == true,
                            onClick = {
                                // в режиме с ИИ кликать можно только на свой ход
                                if (mode == 0 || turn == Mark.X) place(i)
                            },
                            modifier = Modifier.weight(1f),
                        )
                    }
                }
            }
        }

        // Only bumps gameNo, which clears the board through the remember keys while keeping the
        // chosen mode and level.
        GButton("Новая партия", { gameNo++ }, Modifier.fillMaxWidth())

        Column(
            verticalArrangement = Arrangement.spacedBy(6.dp),
            modifier = Modifier.fillMaxWidth()
                .background(CF.surface, CF.rounded(20)).padding(16.dp),
        ) {
            StatLine("С другом: ✕ / ◯", "${stats.tttFriendX} / ${stats.tttFriendO}")
            StatLine("С компьютером: победы / поражения", "${stats.tttBeatCpu} / ${stats.tttLostToCpu}")
            StatLine("Ничьи", stats.tttDraws.toString())
        }
    }
}

/**
 * Fades the background over 250 ms between a green tint for winning cells and the normal cell
 * colour. A mark scales and fades in over 180 ms once it is set; X is violet and O is teal.
 */
@Composable
private fun Cell(mark: Mark?, winning: Boolean, onClick: () -> Unit, modifier: Modifier) {
    val bg by animateColorAsState(
        if (winning) CF.green.copy(alpha = 0.45f) else CF.surfaceHi,
        tween(250), label = "ttt-cell",
    )
    Box(
        modifier
            .aspectRatio(1f)
            .clip(CF.rounded(18))
            .background(bg)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        AnimatedVisibility(
            visible = mark != null,
            enter = scaleIn(tween(180)) + fadeIn(tween(180)),
        ) {
            Text(
                when (mark) { Mark.X -> "✕"; Mark.O -> "◯"; null -> "" },
                fontSize = 46.sp, fontWeight = FontWeight.Bold,
                color = if (mark == Mark.X) CF.violet else CF.teal,
            )
        }
    }
}
