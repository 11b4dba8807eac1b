/*
 * Shows one chip per FontChoice entry, with the current font selected. Picking a chip passes
 * onUpdate a transform that copies the settings with that font, and a note follows the chips.
 */
package com.taldanix.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.taldanix.app.data.FontChoice
import com.taldanix.app.data.ThemeSettings
import com.taldanix.app.ui.theme.CF
import com.taldanix.app.ui.theme.family

class FontItem(
    private val settings: ThemeSettings,
    private val onUpdate: ((ThemeSettings) -> ThemeSettings) -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        Panel("Шрифт") {
            ChipRow(
                options = FontChoice.entries.map { it to it.label },
                selected = settings.font,
                onSelect = { picked -> onUpdate { s -> s.copy(font = picked) } },
                family = { it.family() },
            )
            Text("Этот шрифт используется и в виджетах.", color = CF.muted, fontSize = 13.sp)
        }
    }
}
