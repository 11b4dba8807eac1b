/*
 * Root composable that reads four lifecycle-aware state flows from MainViewModel and keeps the
 * selected tab across recreation. It wraps a transparent Scaffold in the stored theme and its
 * background, shows the tab bar at the bottom, and draws the screen for the current tab.
 */
package com.taldanix.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.taldanix.app.data.ThemeSettings
import com.taldanix.app.ui.theme.CF
import com.taldanix.app.ui.theme.TaldaNixTheme
import com.taldanix.app.ui.theme.ThemedBackground
import kotlinx.coroutines.flow.filterNotNull

@Composable
fun TaldaNixScreen(vm: MainViewModel = viewModel()) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, and each
    // new value triggers recomposition.
    val ui = vm.ui.collectAsStateWithLifecycle()
    val plans = remember(vm) { vm.plans.filterNotNull() }.collectAsStateWithLifecycle(emptyMap())
    val theme = vm.theme.collectAsStateWithLifecycle()
    val stats = vm.stats.collectAsStateWithLifecycle()
    // The tab is stored as an ordinal Int so rememberSaveable can keep it without a custom Saver.
    // Tab.entries[tabIndex] turns it back into a Tab, so reordering the Tab entries changes which
    // tab a saved index restores.
    val tabIndex = rememberSaveable { mutableIntStateOf(0) }

    // Until the stored theme is read, the default settings draw the app.
    TaldaNixTheme(theme.value ?: ThemeSettings()) {
        ThemedBackground {
            // The container is transparent so the ThemedBackground gradient or colour shows
            // behind every screen.
            Scaffold(
                containerColor = Color.Transparent,
                contentColor = CF.onBg,
                bottomBar = {
                    TabBar(current = Tab.entries[tabIndex.intValue], onChange = { tabIndex.intValue = it.ordinal })
                },
            ) { padding ->
                TaldaNixAppTabs(padding, tabIndex, vm, ui, plans, theme, stats)
            }
        }
    }
}

/** One cell per tab: its emoji over its label, the current one in the accent colour. */
@Composable
private fun TabBar(current: Tab, onChange: (Tab) -> Unit) {
    Row(
        Modifier.fillMaxWidth().background(CF.surfaceSolid).navigationBarsPadding().padding(vertical = 6.dp),
    ) {
        Tab.entries.forEach { tab ->
            Column(
                Modifier.weight(1f).clickable { onChange(tab) },
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(tab.emoji, fontSize = 20.sp)
                Text(tab.label, fontSize = 10.sp, maxLines = 1, color = if (tab == current) CF.violet else CF.muted)
            }
        }
    }
}

@Composable
internal fun StageScreen(tab: Tab) {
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
