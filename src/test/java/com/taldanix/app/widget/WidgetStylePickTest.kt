/*
 * Checks that choosing the classic widget style in the app's Виджеты tab is stored and redraws a
 * 4×2 widget that is already placed, this time with the classic layout. MainActivity runs under
 * the compose rule, and the widget is placed through Robolectric's AppWidgetManager shadow.
 * Polling waits cover both the store and the widget's view until the expected state appears.
 */
package com.taldanix.app.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Looper
import android.view.View
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.taldanix.app.MainActivity
import com.taldanix.app.R
import com.taldanix.app.data.ThemeRepository
import com.taldanix.app.data.ThemeSettings
import com.taldanix.app.data.WidgetStyle
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class WidgetStylePickTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    private val mgr = AppWidgetManager.getInstance(ctx)

    private fun await(what: String, ok: () -> Boolean) {
        // Polls for up to 15 seconds of wall time. Each round advances the main looper by 100 ms
        // of simulated time, so posted and delayed work runs, and sleeps briefly so background
        // threads can progress.
        val deadline = System.currentTimeMillis() + 15_000
        while (!ok()) {
            check(System.currentTimeMillis() < deadline) { what }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    // The store outlives the test, so the default style is put back after it.
    @After fun restoreStyle() = runBlocking { ThemeRepository(ctx).save(ThemeSettings()) }

    /**
     * A layout is told apart by whether the widget's current view contains a given id.
     */
    private fun shows(id: Int, view: Int) = shadowOf(mgr).getViewFor(id)?.findViewById<View>(view) != null

    @Test fun pickedStyleIsStoredAndDrawsTheNextUpdate() {
        // The default style is a styled one, so a placed 4×2 first shows the styled layout.
        runBlocking { ThemeRepository(ctx).save(ThemeSettings()) }
        val id = shadowOf(mgr).createWidget(Widget4x2::class.java, R.layout.widget_4x2)
        await("styled layout") { shows(id, R.id.w_date) }

        rule.onNodeWithText("Виджеты").performClick()
        rule.onNodeWithText("Прежний вид: цвета по фазе урока").performClick()
        // The check mark moves to Классика, which shows the screen took the choice before the
        // store is checked.
        rule.onNodeWithText("✓ Классика").assertExists()

        await("style stored") { runBlocking { ThemeRepository(ctx).settings.first().widgetStyle } == WidgetStyle.CLASSIC }
        // The update that follows the save draws the classic 4×2 layout.
        await("classic layout") { shows(id, R.id.w_next) && !shows(id, R.id.w_date) }
    }
}
