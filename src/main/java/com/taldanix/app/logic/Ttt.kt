/*
 * Provides tic-tac-toe helpers for a nine-cell board indexed row by row. evaluate reports a winner
 * or a full board, randomMove picks any empty cell, and bestMove runs an exhaustive minimax
 * through score, which calls evaluate at every node.
 */
package com.taldanix.app.logic

/** Крестики-нолики: проверка победы, случайный ход и минимакс для AI. */
object Ttt {
    private val LINES = listOf(
        listOf(0, 1, 2), listOf(3, 4, 5), listOf(6, 7, 8),   // строки
        listOf(0, 3, 6), listOf(1, 4, 7), listOf(2, 5, 8),   // столбцы
        listOf(0, 4, 8), listOf(2, 4, 6),                    // диагонали
    )

    fun evaluate(board: List<Mark?>): TttResult {
        for (line in LINES) {
            val a = board[line[0]]
            if (a != null && a == board[line[1]] && a == board[line[2]]) {
                return TttResult(a, line, false)
            }
        }
        // Full is checked only when no line is complete, so a winning final move counts as a win,
        // not a draw.
        return TttResult(null, null, board.all { it != null })
    }

    fun emptyCells(board: List<Mark?>): List<Int> =
        board.indices.filter { board[it] == null }

    fun randomMove(board: List<Mark?>): Int {
        // Returns -1 when no cell is empty.
        return emptyCells(board).randomOrNull() ?: -1
    }

    /** Минимакс для непобедимого AI; [me] — сторона AI. */
    fun bestMove(board: List<Mark?>, me: Mark): Int {
        var bestScore = Int.MIN_VALUE
        var bestCell = -1
        for (cell in emptyCells(board)) {
            val next = board.toMutableList().also { it[cell] = me }
            val s = score(next, me.other(), me, 1)
            // The comparison is strict, so among equally scored cells the lowest index wins. A
            // board with no empty cells returns -1.
            if (s > bestScore) { bestScore = s; bestCell = cell }
        }
        return bestCell
    }

    private fun score(board: List<Mark?>, turn: Mark, me: Mark, depth: Int): Int {
        val r = evaluate(board)
        // Depth makes quicker wins score higher: an immediate win scores 9 and a win two plies
        // later scores 7. Losses score depth - 10, so a later loss is preferred over an earlier
        // one.
        if (r.winner == me) return 10 - depth
        if (r.winner != null) return depth - 10
        if (r.full) return 0
        var best = if (turn == me) Int.MIN_VALUE else Int.MAX_VALUE
        for (cell in emptyCells(board)) {
            val next = board.toMutableList().also { it[cell] = turn }
            val s = score(next, turn.other(), me, depth + 1)
            best = if (turn == me) maxOf(best, s) else minOf(best, s)
        }
        return best
    }
}
