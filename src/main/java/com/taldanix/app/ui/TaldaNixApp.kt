/*
 * Root composable that reads four lifecycle-aware state flows from MainViewModel and keeps the
 * selected tab across recreation. It wraps a transparent Scaffold in the themed background, shows
 * the tab bar at the bottom, and draws the screen for the current tab. An alert overlay sits above
 * whichever screen is showing.
 */
package com.taldanix.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.taldanix.app.ui.theme.CF
import com.taldanix.app.ui.theme.ThemedBackground

@Composable
fun TaldaNixApp(vm: MainViewModel = viewModel()) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, and each
    // new value triggers recomposition.
    val ui by vm.ui.collectAsStateWithLifecycle()
    val plans by vm.plans.collectAsStateWithLifecycle()
    val theme by vm.theme.collectAsStateWithLifecycle()
    val stats by vm.stats.collectAsStateWithLifecycle()
    // The tab is stored as an ordinal Int so rememberSaveable can keep it without a custom Saver.
    // Tab.entries[tabIndex] turns it back into a Tab, so reordering the Tab entries changes which
    // tab a saved index restores.
    var tabIndex by rememberSaveable { mutableIntStateOf(0) }

    ThemedBackground {
        // The container is transparent so the ThemedBackground gradient or colour shows behind
        // every screen.
        Scaffold(
            containerColor = Color.Transparent,
            contentColor = CF.onBg,
            bottomBar = {
                TabBar(current = Tab.entries[tabIndex], onChange = { tabIndex = it.ordinal })
            },
        ) { padding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
            ) {
                // HomeScreen receives only a callback to generateGrid, while the other screens
                // receive the view model directly.
                when (Tab.entries[tabIndex]) {
                    Tab.HOME -> HomeScreen(ui) { vm.generateGrid() }
                    Tab.GRID -> GridEditorScreen(ui, vm)
                    Tab.MY -> MyGridsScreen(ui, plans, vm)
                    Tab.STATS -> StatsScreen(ui, stats, vm)
                    Tab.SETTINGS -> SettingsScreen(ui, theme, vm)
                }
                // AlertHost is declared after the screen inside the same Box, so it draws on top;
                // dismissing it calls hideAlert.
                AlertHost(ui.alert) { vm.hideAlert() }
            }
        }
    }
}

@Composable
private fun StageScreen(tab: Tab) {
    // Centred placeholder that shows the tab's emoji, its label and the stage number in muted
    // text.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            modifier = Modifier.padding(32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(tab.emoji, fontSize = 52.sp)
            Spacer(Modifier.height(12.dp))
            Text(tab.label, fontSize = 26.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(8.dp))
            Text(
                "Раздел появится на этапе ${tab.stage}",
                color = CF.muted,
                fontSize = 15.sp,
                textAlign = TextAlign.Center,
            )
        }
    }
}
