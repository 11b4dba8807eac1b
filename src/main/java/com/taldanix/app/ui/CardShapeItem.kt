/*
 * Shows one chip per CardShape entry, labelled by its label, with the current shape selected.
 * Picking a chip passes onUpdate a transform that copies the settings with that shape.
 */
package com.taldanix.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.taldanix.app.data.CardShape
import com.taldanix.app.data.ThemeSettings

class CardShapeItem(
    private val settings: ThemeSettings,
    private val onUpdate: ((ThemeSettings) -> ThemeSettings) -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        Panel("Форма карточек") {
            ChipRow(
                options = CardShape.entries.map { it to it.label },
                selected = settings.cardShape,
                onSelect = { picked -> onUpdate { s -> s.copy(cardShape = picked) } },
            )
        }
    }
}
