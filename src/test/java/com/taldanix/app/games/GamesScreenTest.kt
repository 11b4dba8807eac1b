package com.taldanix.app.games

import android.app.Application
import android.os.Looper
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.taldanix.app.data.GameStats
import com.taldanix.app.data.GameStatsRepository
import com.taldanix.app.screens.screenRule
import com.taldanix.app.ui.MainViewModel
import com.taldanix.app.ui.games.GamesScreen
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** One run of each game through the Games tab, wired as TabContent wires it, ending in the stored stats. */
@RunWith(AndroidJUnit4::class)
class GamesScreenTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val rule = createComposeRule()
    @get:Rule val chain = screenRule(rule)

    private fun stored(): GameStats = runBlocking { GameStatsRepository(context).stats.first() }
    private fun waitFor(check: (GameStats) -> Boolean) = rule.waitUntil(10_000) { rule.waitForIdle(); check(stored()) }
    private fun textOf(node: SemanticsNodeInteraction) = node.fetchSemanticsNode().config[SemanticsProperties.Text].joinToString { it.text }

    private fun open(title: String) {
        val vm = MainViewModel(context)
        rule.setContent { GamesScreen(vm.stats.collectAsState().value, vm::updateStats) }
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(title))
        rule.onNodeWithText(title).performClick()
        rule.waitForIdle()
    }

    @Test fun reactionTooEarlyThenRecord() {
        open("Reaction")
        rule.onNodeWithText("Нажмите, чтобы начать").performClick()
        rule.onNodeWithText("Ждите…").performClick()
        rule.onNodeWithText("Слишком рано!").performClick()
        // Idle first, so the new wait has begun before the clock runs past its longest delay.
        rule.waitForIdle()
        rule.mainClock.advanceTimeBy(4_300)
        // The measured time runs on the system clock, which the main looper's idling moves on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        rule.onNodeWithText("ЖМИТЕ!").performClick()
        waitFor { it.reactionBestMs >= 250 }
    }

    // Tall enough that the second row of answers lies on screen.
    @Config(qualifiers = "h900dp")
    @Test fun mathCorrectAnswerBecomesTheBest() {
        open("Quick Math")
        // The timer bar animates on every tick, so an auto-advancing clock could run the round out
        // while the test reads the problem.
        rule.mainClock.autoAdvance = false
        rule.onNodeWithText("Старт").performClick()
        rule.waitForIdle()
        rule.mainClock.advanceTimeByFrame()
        val problem = rule.onNode(SemanticsMatcher("problem") { n ->
            n.config.getOrNull(SemanticsProperties.Text)?.any { Regex("\\d+ [+−×] \\d+").matches(it.text) } == true
        })
        val (a, sign, b) = textOf(problem).split(" ")
        val answer = when (sign) { "+" -> a.toInt() + b.toInt(); "−" -> a.toInt() - b.toInt(); else -> a.toInt() * b.toInt() }
        rule.onAllNodes(hasText("$answer") and hasClickAction()).onFirst().performClick()
        rule.waitForIdle()
        // A frame lets the tap finish before the long advance, which would make it a long press.
        rule.mainClock.advanceTimeByFrame()
        rule.mainClock.advanceTimeBy(31_000)
        rule.mainClock.autoAdvance = true
        waitFor { it.mathBest == 1 }
    }

    @Test fun memoryWinStoresMoves() {
        open("Memory")
        rule.onNodeWithText("12 карт").performClick()
        rule.waitForIdle()
        val cards = hasClickAction() and SemanticsMatcher("card") { n ->
            n.config.getOrNull(SemanticsProperties.Text)?.none { it.text in setOf("←", "12 карт", "16 карт", "20 карт", "Заново") } == true
        }
        fun flip(i: Int) { rule.onAllNodes(cards)[i].performClick(); rule.mainClock.advanceTimeBy(400) }
        // Turn the cards up two by two to learn every face, then match the pairs.
        val faces = (0 until 12 step 2).flatMap { i ->
            flip(i); flip(i + 1)
            val seen = listOf(textOf(rule.onAllNodes(cards)[i]), textOf(rule.onAllNodes(cards)[i + 1]))
            rule.mainClock.advanceTimeBy(1_200)
            seen
        }
        faces.indices.groupBy { faces[it] }.values.filter { it[1] - it[0] != 1 || it[0] % 2 == 1 }
            .forEach { (x, y) -> flip(x); flip(y) }
        waitFor { it.memoryBest6 in 6..12 }
    }

    @Test fun ticTacToeWinCountsForTheWinner() {
        open("Tic-Tac-Toe")
        val cells = hasClickAction() and SemanticsMatcher("cell") { n -> n.config.getOrNull(SemanticsProperties.Text) == null }
        // X takes the top row while O answers in the middle row; empty cells have no text.
        listOf(0, 2, 0, 1, 0).forEach { rule.onAllNodes(cells)[it].performClick(); rule.waitForIdle() }
        rule.onAllNodesWithText("Победил игрок ✕").onFirst().assertExists()
        waitFor { it.tttFriendX == 1 }
    }
}
