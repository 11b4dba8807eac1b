/*
 * Each test writes through a repository and reads back through a new instance built on the same
 * application context, so the value must come from storage rather than from one object's memory.
 * Flows are read once with first() inside runBlocking.
 */
package com.taldanix.app.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.time.DayOfWeek
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class RepositoryRoundTripTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test fun scheduleRoundTripOnRoom() = runBlocking {
        val repo = ScheduleRepository(context)
        // The first read seeds the default week; Saturday stays empty.
        assertEquals(DefaultSchedule.plans, repo.plans.first())
        assertNull(repo.currentPlan(DayOfWeek.SATURDAY))
        // A start of 500 minutes, 08:20, with two lessons; the last has no break after it.
        val plan = DayPlan(500, listOf(LessonDef("История", 40, 15), LessonDef("Музыка", 45, 0)))
        repo.saveDay(DayOfWeek.TUESDAY, plan)
        assertEquals(plan, repo.currentPlan(DayOfWeek.TUESDAY))
        // A fresh repository reads Tuesday back from Room rather than from the first instance.
        assertEquals(plan, ScheduleRepository(context).plans.first()[DayOfWeek.TUESDAY])
    }

    @Test fun themeSettingAndGameRecordRoundTrip() = runBlocking {
        val theme = ThemeSettings(cardShape = CardShape.entries.last(), cardAlpha = 0.5f, widgetDarkText = true)
        ThemeRepository(context).save(theme)
        assertEquals(theme, ThemeRepository(context).settings.first())

        // Only three fields are set here; the rest keep their GameStats defaults and must
        // round-trip as well.
        val stats = GameStats(reactionBestMs = 215, memoryBest10 = 31, tttBeatCpu = 2)
        GameStatsRepository(context).save(stats)
        assertEquals(stats, GameStatsRepository(context).stats.first())
    }
}
