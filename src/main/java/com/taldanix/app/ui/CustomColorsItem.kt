/*
 * Renders a panel of three swatch rows for the custom theme's background and two accent colors.
 * Each pick hands onUpdate a transform rather than new settings.
 */
package com.taldanix.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.taldanix.app.data.ThemeSettings

class CustomColorsItem(
    private val settings: ThemeSettings,
    private val onUpdate: ((ThemeSettings) -> ThemeSettings) -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        Panel("Свои цвета (тема Custom)") {
            // The transform copies the settings it is given (s), not the captured settings, so it
            // applies to whatever state the caller passes in.
            SwatchRow("Фон", BackgroundSwatches, settings.customBg) { onUpdate { s -> s.copy(customBg = it) } }
            SwatchRow("Акцент 1", AccentSwatches, settings.customAccent) { onUpdate { s -> s.copy(customAccent = it) } }
            SwatchRow("Акцент 2", AccentSwatches, settings.customAccent2) { onUpdate { s -> s.copy(customAccent2 = it) } }
        }
    }
}
