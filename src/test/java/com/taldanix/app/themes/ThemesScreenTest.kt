/*
 * Exercises ThemesScreen through a real MainViewModel and reads back what ThemeRepository stored
 * after the debounced saves. Taps go through a helper that first scrolls the screen's scrollable
 * list to a keyed item, because the target may not be composed yet. The first test changes the
 * theme, the card shape and the animation. It then checks that a second view model loads the same
 * settings, and that a reset restores the ThemeSettings defaults. The second test finds a custom
 * accent swatch by its position under a label and checks that only the second accent changes.
 */
package com.taldanix.app.themes

import android.app.Application
import android.content.ComponentName
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToKey
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.taldanix.app.data.AnimMode
import com.taldanix.app.data.CardShape
import com.taldanix.app.data.ThemeRepository
import com.taldanix.app.data.ThemeSettings
import com.taldanix.app.ui.MainViewModel
import com.taldanix.app.ui.ThemesScreen
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class ThemesScreenTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val rule = createComposeRule()

    /** The app's manifest lacks the ComponentActivity createComposeRule starts, so it is added first. */
    @get:Rule val chain: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, ComponentActivity::class.java))
        }
    }).around(rule)

    private fun loaded(vm: MainViewModel): ThemeSettings {
        // Idling the main looper inside the condition delivers the theme flow's first value. Until
        // then vm.theme holds null.
        rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); vm.theme.value != null }
        return vm.theme.value!!
    }

    /**
     * Lets the 400 ms debounce run out, then waits until the store holds what [check] wants. The
     * save's DataStore transform runs back on the main looper, so that is idled while waiting.
     */
    private fun stored(check: (ThemeSettings) -> Boolean): ThemeSettings {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        rule.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            // A fresh repository reads the persisted store, not the view model's copy, so the
            // check passes only on completed writes.
            check(runBlocking { ThemeRepository(context).settings.first() })
        }
        // The settings are read once more, after the condition has held, so they can be returned.
        return runBlocking { ThemeRepository(context).settings.first() }
    }

    private fun tap(key: String, text: String) {
        rule.onNode(hasScrollAction()).performScrollToKey(key)
        rule.onNodeWithText(text).performClick()
    }

    private fun show(vm: MainViewModel) {
        rule.setContent {
            vm.theme.collectAsState().value?.let {
                ThemesScreen(settings = it, onUpdate = vm::updateTheme, onSelect = vm::selectTheme, onReset = vm::resetTheme)
            }
        }
        loaded(vm)
    }

    @Test fun themeShapeAndAnimationPersistAndResetRestoresDefaults() {
        show(MainViewModel(context))
        tap("themes-1", "Cyber")
        tap("shape", "Капсулы")
        tap("anim", "Плавные")
        val saved = stored { it.themeId == "cyber" && it.cardShape == CardShape.PILL }
        assertEquals(AnimMode.SLOW, saved.animation)
        // A second view model that starts from the same store must load exactly the saved
        // settings, which shows that they persist.
        assertEquals(saved, loaded(MainViewModel(context)))

        tap("reset", "Сбросить оформление")
        // Waiting on themeId alone is enough to know the reset landed. The equality then requires
        // every field to be back at its default.
        assertEquals(ThemeSettings(), stored { it.themeId == "midnight" })
    }

    /** The first swatch below the "Акцент 2" label is the first of that row's accents. */
    @Test fun customThemeSecondAccentSwatchIsStored() {
        show(MainViewModel(context))
        tap("themes-3", "Custom")
        rule.onNode(hasScrollAction()).performScrollToKey("custom")
        // The swatch is found by geometry. Among clickable nodes whose top is at or below the
        // label's bottom, the smallest top wins, and a tie goes to the smallest left.
        val below = rule.onNodeWithText("Акцент 2").fetchSemanticsNode().boundsInRoot.bottom
        val swatch = rule.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            .filter { it.boundsInRoot.top >= below }.minWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left }))
        // The chosen node is targeted again by its semantics id, which matches that single node.
        rule.onNode(SemanticsMatcher("swatch") { it.id == swatch.id }).performClick()
        val saved = stored { it.customAccent2 == 0xFF7C5CFF.toInt() }
        assertEquals("custom", saved.themeId)
        // Only the second accent may change; the first keeps its default value.
        assertEquals(ThemeSettings().customAccent, saved.customAccent)
    }
}
