package com.taldanix.app.ui.theme

import androidx.compose.ui.graphics.Color
import com.taldanix.app.data.BgStyle

/** Concrete color set for a theme. */
class CFValues(
    val dark: Boolean,
    val bg: Color, val bgEnd: Color,
    val surface: Color, val surfaceSolid: Color, val surfaceHi: Color,
    val onBg: Color, val muted: Color, val accent: Color,
    // Class palette + status colors
    val lessonA: Color, val lessonB: Color, val breakA: Color, val breakB: Color,
    val beforeA: Color, val beforeB: Color, val idleA: Color, val idleB: Color,
    // Appearance options
    val radiusScale: Float,   // corner radius multiplier
    val cardAlpha: Float,     // translucency for card surfaces
    val bgStyle: BgStyle,     // background pattern
)
