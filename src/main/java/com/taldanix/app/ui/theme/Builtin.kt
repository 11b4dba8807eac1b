package com.taldanix.app.ui.theme

import com.taldanix.app.data.BgStyle
import com.taldanix.app.data.CardShape
import com.taldanix.app.data.FontChoice

// A built-in theme preset.
internal class Builtin(
    val id: String,
    val palette: ThemePalette,
    val shape: CardShape,
    val font: FontChoice,
    val alpha: Float,
    val bgStyle: BgStyle
)
