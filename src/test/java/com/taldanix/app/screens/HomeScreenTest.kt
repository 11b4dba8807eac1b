package com.taldanix.app.screens

import android.content.ComponentName
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.taldanix.app.data.DayPlan
import com.taldanix.app.data.LessonDef
import com.taldanix.app.ui.HomeScreen
import com.taldanix.app.ui.MainViewModel
import java.time.LocalDateTime
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric reads only the app's manifest, which does not declare the ComponentActivity that
 * createComposeRule starts, so it is registered before the rule launches it.
 */
internal fun screenRule(compose: ComposeContentTestRule): RuleChain = RuleChain.outerRule(object : ExternalResource() {
    override fun before() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, ComponentActivity::class.java))
    }
}).around(compose)

@RunWith(AndroidJUnit4::class)
class HomeScreenTest {
    private val rule = createComposeRule()
    @get:Rule val chain = screenRule(rule)

    /** Shows the home tab as TabContent does, after giving today [plan] through the view model. */
    private fun homeWith(plan: DayPlan) {
        val vm = MainViewModel(ApplicationProvider.getApplicationContext())
        rule.setContent { vm.ui.collectAsState().value?.let { HomeScreen(it) } }
        // The defaults are seeded before plans first emits, so the edit below is not overwritten.
        waitFor { vm.plans.value != null }
        vm.editDay(LocalDateTime.now().dayOfWeek) { plan }
    }

    private fun waitForText(text: String) = waitFor {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    // waitUntil alone does not run what Room and DataStore post back to the main looper.
    private fun waitFor(check: () -> Boolean) = rule.waitUntil(10_000) { rule.waitForIdle(); check() }

    @Test fun runningLessonShowsTimeLeftAndNextLesson() {
        val now = LocalDateTime.now()
        // Started ten minutes ago, so it runs for another 35.
        homeWith(DayPlan(now.hour * 60 + now.minute - 10, listOf(LessonDef("Физика", 45, 10), LessonDef("Химия", 45, 0))))
        waitForText("Сейчас идёт физика")
        waitForText("До конца урока")
        waitForText("Следующий урок — химия")
    }

    @Test fun dayWithoutLessonsShowsIdleLine() {
        homeWith(DayPlan(510, emptyList()))
        waitForText("Сегодня уроков нет")
    }
}
