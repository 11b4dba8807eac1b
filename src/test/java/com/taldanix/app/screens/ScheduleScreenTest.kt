/*
 * Drives ScheduleScreen through a real MainViewModel and checks the plans that ScheduleRepository
 * stores, not only what the screen shows. Each test first seeds Wednesday through the view model
 * and opens its tab. It then taps through dialogs and polls the stored day with a direct
 * repository read. One test edits a subject, copies the day to the weekdays and clears it. The
 * other checks that a blank subject cannot be saved and that the lesson count stays within
 * MAX_LESSONS.
 */
package com.taldanix.app.screens

import android.content.Context
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.taldanix.app.data.DayPlan
import com.taldanix.app.data.LessonDef
import com.taldanix.app.data.ScheduleRepository
import com.taldanix.app.logic.MAX_LESSONS
import com.taldanix.app.ui.MainViewModel
import com.taldanix.app.ui.ScheduleScreen
import java.time.DayOfWeek
import java.time.DayOfWeek.WEDNESDAY
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ScheduleScreenTest {
    private val rule = createComposeRule()
    @get:Rule val chain = screenRule(rule)

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * A second repository on the same context reads the store itself, so assertions see what was
     * written, not the view model's state.
     */
    private val repo = ScheduleRepository(context)

    /**
     * runBlocking makes each read synchronous, so it can sit inside waitFor's polling check.
     */
    private fun stored(day: DayOfWeek) = runBlocking { repo.currentPlan(day) }

    // waitUntil alone does not run what Room and DataStore post back to the main looper.
    private fun waitFor(check: () -> Boolean) = rule.waitUntil(10_000) { rule.waitForIdle(); check() }

    /** Shows the schedule tab wired as TabContent wires it, on Wednesday holding [plan]. */
    private fun scheduleWith(plan: DayPlan) {
        val vm = MainViewModel(ApplicationProvider.getApplicationContext())
        rule.setContent {
            ScheduleScreen(
                plans = vm.plans.collectAsState().value ?: emptyMap(),
                onSave = vm::editDay,
                onClear = { d -> vm.editDay(d) { it.copy(lessons = emptyList()) } },
                onCopyAll = vm::copyDayToAll,
            )
        }
        // An edit made before plans first emits would be overwritten by the seeded default week,
        // so seeding waits for that first value.
        waitFor { vm.plans.value != null }
        vm.editDay(WEDNESDAY) { plan }
        // Tapping «Ср» selects Wednesday, and the wait below makes sure the seeded plan has
        // reached the view model before any lesson is tapped.
        rule.onNodeWithText("Ср").performClick()
        waitFor { vm.plans.value?.get(WEDNESDAY) == plan }
    }

    @Test fun editSubjectCopyToAllThenClear() {
        scheduleWith(DayPlan(540, listOf(LessonDef("Физика", 45, 10), LessonDef("Химия", 45, 0))))
        // Tapping a lesson opens its editor. The field is picked as the node that both accepts
        // text and holds the old subject, because the lesson row shows the same text.
        rule.onNodeWithText("Физика").performClick()
        rule.onNode(hasSetTextAction() and hasText("Физика")).performTextReplacement("Астрономия")
        rule.onNodeWithText("Сохранить").performClick()
        waitFor { stored(WEDNESDAY)?.lessons?.first()?.subject == "Астрономия" }

        rule.onNodeWithText("На все дни").performClick()
        rule.onNodeWithText("Скопировать").performClick()
        // DayOfWeek.entries starts on Monday, so take(5) covers Monday through Friday, and each
        // must equal Wednesday after the copy.
        waitFor { DayOfWeek.entries.take(5).all { stored(it) == stored(WEDNESDAY) } }

        rule.onNodeWithText("Очистить день").performClick()
        // The second click is the confirming button of the dialog that the first click opened.
        rule.onNodeWithText("Очистить").performClick()
        waitFor { stored(WEDNESDAY)?.lessons == emptyList<LessonDef>() }
    }

    @Test fun blankSubjectAndCountPastMaxAreRefused() {
        // Wednesday starts full, with MAX_LESSONS lessons named Урок 1 onward.
        scheduleWith(DayPlan(540, List(MAX_LESSONS) { LessonDef("Урок ${it + 1}", 45, 10) }))
        rule.onNodeWithText("Урок 1").performClick()
        rule.onNode(hasSetTextAction() and hasText("Урок 1")).performTextReplacement(" ")
        // A subject of a single space counts as blank, so saving stays disabled.
        rule.onNodeWithText("Сохранить").assertIsNotEnabled()
        rule.onNodeWithText("Отмена").performClick()
        // Edits run in order, so "+" at the bound then "−" leaves MAX_LESSONS - 1, not MAX_LESSONS.
        rule.onNodeWithText("+").performClick()
        rule.onNodeWithText("−").performClick()
        waitFor { stored(WEDNESDAY)?.lessons?.size == MAX_LESSONS - 1 }
        // Урок 1 still leads the list, so the removal did not take the first lesson.
        assertEquals("Урок 1", stored(WEDNESDAY)!!.lessons.first().subject)
    }
}
