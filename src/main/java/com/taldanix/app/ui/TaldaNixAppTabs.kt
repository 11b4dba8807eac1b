/*
 * Shows the selected tab's screen and animates between screens whenever the tab index changes.
 * Each screen state is handed on to the tab content as it is.
 */
package com.taldanix.app.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.taldanix.app.data.DayPlan
import com.taldanix.app.data.GameStats
import com.taldanix.app.data.ThemeSettings
import com.taldanix.app.ui.theme.tween
import java.time.DayOfWeek

/**
 * Only the tab index is read here, so a new value written to tabIndex elsewhere switches the tab.
 * The other State holders go down unread, and the tab content reads them itself.
 */
@Composable
internal fun TaldaNixAppTabs(
    padding: PaddingValues,
    tabIndex: MutableIntState,
    vm: MainViewModel,
    ui: State<HomeUi?>,
    plans: State<Map<DayOfWeek, DayPlan>>,
    theme: State<ThemeSettings?>,
    stats: State<GameStats>
) {
    // The slide starts one twelfth of the content width away. A 432 px wide tab enters 36 px right
    // of its place. The old tab stays composed until its 140 ms fade ends.
    AnimatedContent(
        targetState = tabIndex.intValue,
        modifier = Modifier.padding(padding),
        // New tab fades in while sliding a short way from the right; the old one fades out quickly.
        transitionSpec = {
            (fadeIn(tween(260)) + slideInHorizontally(tween(260)) { it / 12 }) togetherWith
                fadeOut(tween(140))
        },
        label = "tabs"
    ) { tab ->
        TabContent(tab, vm, ui, plans, theme, stats)
    }
}
