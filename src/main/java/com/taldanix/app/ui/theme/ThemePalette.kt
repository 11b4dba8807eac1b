/*
 * Holds one theme's resolved colours: a dark flag, the two background gradient ends, the surface
 * tones, text and accent colours, and an A/B pair for each state.
 */
package com.taldanix.app.ui.theme

import androidx.compose.ui.graphics.Color

data class ThemePalette(
    val dark: Boolean,
    val bg: Color, val bgEnd: Color,
    val surface: Color, val surfaceSolid: Color, val surfaceHi: Color,
    val onBg: Color, val muted: Color, val accent: Color,
    val lessonA: Color, val lessonB: Color,
    val breakA: Color, val breakB: Color,
    val beforeA: Color, val beforeB: Color,
    val idleA: Color, val idleB: Color,
)
