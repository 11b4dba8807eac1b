package com.taldanix.app.logic

import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlin.random.Random
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

// Under Robolectric, so Random.Default reads the SDK level from a working android.os.Build.
@RunWith(AndroidJUnit4::class)
class GameLogicTest {
    private fun board(s: String): List<Mark?> = s.map { when (it) { 'X' -> Mark.X; 'O' -> Mark.O; else -> null } }

    @Test fun ticTacToeWinDrawAndComputerMove() {
        val win = Ttt.evaluate(board("XXXOO...."))
        assertEquals(Mark.X, win.winner)
        assertEquals(listOf(0, 1, 2), win.line)
        // A winning last move that fills the board is a win, not a draw.
        assertEquals(Mark.X, Ttt.evaluate(board("XOXOXOOXX")).winner)
        val draw = Ttt.evaluate(board("XOXXOOOXX"))
        assertNull(draw.winner)
        assertTrue(draw.full)
        assertFalse(Ttt.evaluate(board("X........")).full)
        // The computer takes its own win before blocking, and blocks when it cannot win.
        assertEquals(5, Ttt.bestMove(board("XX.OO...X"), Mark.O))
        assertEquals(2, Ttt.bestMove(board("XX.O....."), Mark.O))
        assertEquals(-1, Ttt.randomMove(board("XOXXOOOXX")))
    }

    @Test fun memoryDeckHoldsEachFaceTwice() {
        val deck = MemoryLogic.deck(8)
        assertEquals(16, deck.size)
        assertTrue(deck.groupingBy { it }.eachCount().values.all { it == 2 })
        assertEquals(20, MemoryLogic.deck(20).size)
    }

    @Test fun mathProblemsOfferTheirAnswerOnce() {
        val rnd = Random(7)
        repeat(200) { n ->
            val p = MathLogic.generate(n % 11, rnd)
            val (a, sign, b) = p.text.split(" ")
            val answer = when (sign) { "+" -> a.toInt() + b.toInt(); "−" -> a.toInt() - b.toInt(); else -> a.toInt() * b.toInt() }
            assertEquals(answer, p.options[p.correctIndex])
            assertEquals(4, p.options.toSet().size)
            assertTrue(p.options.all { it >= 0 })
        }
    }
}
