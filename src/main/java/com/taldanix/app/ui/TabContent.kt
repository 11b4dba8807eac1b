/*
 * Picks and draws the screen for one tab of the main animated content by mapping the index to a
 * Tab entry and branching on it. Each branch reads one passed State holder, so reading its value
 * here recomposes this body when it changes, and MainViewModel methods become the screens'
 * callbacks.
 */
package com.taldanix.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.taldanix.app.data.DayPlan
import com.taldanix.app.data.GameStats
import com.taldanix.app.data.ThemeSettings
import com.taldanix.app.ui.games.GamesScreen

import java.time.DayOfWeek

// Body of the main AnimatedContent: shows the screen for the tab at [index].
@Composable
internal fun AnimatedContentScope.TabContent(
    index: Int,
    vm: MainViewModel,
    uiState: State<HomeUi?>,
    plansState: State<Map<DayOfWeek, DayPlan>>,
    themeState: State<ThemeSettings?>,
    statsState: State<GameStats>,
) {
    // The index must be a valid Tab ordinal, or the entries lookup throws.
    val tab = Tab.entries[index]
    when (tab) {
        // While uiState is null, the Home tab renders nothing.
        Tab.Home -> uiState.value?.let { HomeScreen(it) }
        Tab.Schedule -> ScheduleScreen(
            plans = plansState.value,
            onSave = vm::editDay,
            onClear = { d -> vm.editDay(d) { it.copy(lessons = emptyList()) } },
            onCopyAll = vm::copyDayToAll,
        )
        Tab.Widgets -> Column(
            verticalArrangement = Arrangement.Top,
        ) {
            val current = themeState.value
            if (current != null) {
                // updateTheme gets a transform that copies the current settings with only the
                // picked widgetStyle changed.
                WidgetStylePicker(
                    settings = current,
                    onPick = { style -> vm.updateTheme { it.copy(widgetStyle = style) } },
                )
            }
            // weight(1f) gives WidgetsScreen all the height left below the picker.
            Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                WidgetsScreen()
            }
        }
        Tab.Themes -> themeState.value?.let { theme ->
            ThemesScreen(
                settings = theme,
                onUpdate = vm::updateTheme,
                onSelect = vm::selectTheme,
                onReset = vm::resetTheme,
            )
        }
        Tab.Games -> GamesScreen(
            stats = statsState.value,
            onStats = vm::updateStats,
        )
        else -> StageScreen(tab)
    }
}
