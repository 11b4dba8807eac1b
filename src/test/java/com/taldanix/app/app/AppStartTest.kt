package com.taldanix.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.taldanix.app.data.DefaultSchedule
import com.taldanix.app.logic.TaldaNixEngine
import com.taldanix.app.ui.statusLine
import java.time.LocalDateTime
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AndroidJUnit4::class)
class AppStartTest {
    @get:Rule val rule = createEmptyComposeRule()

    // The stored week and theme come back through Room and DataStore, which post to the main looper.
    private fun see(mark: String) = rule.waitUntil(10_000) {
        rule.waitForIdle()
        rule.onAllNodesWithText(mark, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    @Test fun startsOnHomeAndEveryTabShowsItsScreen() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The home tab prints the status line of the stored (default) week at this moment.
        val status = statusLine(TaldaNixEngine.compute(LocalDateTime.now(), DefaultSchedule.plans))
        see(status.take(10))
        // Each tab's label in the bar, then a text that only its screen shows.
        listOf(
            "Расписание" to "Очистить день",
            "Виджеты" to "Стиль виджета",
            "Темы" to "Оформление",
            "Игры" to "4 мини-игры для перемены",
            "Настройки" to "Раздел появится на этапе 7",
        ).forEach { (tab, mark) ->
            rule.onAllNodesWithText(tab).onFirst().performClick()
            see(mark)
        }
    }
}
