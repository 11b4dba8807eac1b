/*
 * Exposes theme tokens as composable getters that read the current CFValues from LocalCF on each
 * access, so colors and shapes follow whichever theme is provided where they are used. Card
 * surfaces take their alpha from cardAlpha, and corner radii scale by radiusScale.
 */
package com.taldanix.app.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import kotlin.math.min

/** TaldaNix design tokens. Colors are supplied by the active [CFValues]. */
object CF {
    val bg: Color @Composable get() = LocalCF.current.bg
    val bgEnd: Color @Composable get() = LocalCF.current.bgEnd
    val surface: Color @Composable get() = LocalCF.current.surface.copy(alpha = LocalCF.current.cardAlpha)
    val surfaceSolid: Color @Composable get() = LocalCF.current.surfaceSolid
    /**
     * Alpha is cardAlpha plus 0.12, capped at 1, so cardAlpha 0.8 gives 0.92 and 0.95 gives 1.
     */
    val surfaceHi: Color @Composable get() = LocalCF.current.surfaceHi.copy(alpha = min(1f, LocalCF.current.cardAlpha + 0.12f))
    val onBg: Color @Composable get() = LocalCF.current.onBg
    val muted: Color @Composable get() = LocalCF.current.muted
    val violet: Color @Composable get() = LocalCF.current.accent

    /** Named status colors, taken from the active theme. */
    val blue: Color @Composable get() = LocalCF.current.lessonB
    val teal: Color @Composable get() = LocalCF.current.breakA
    val green: Color @Composable get() = LocalCF.current.breakB
    val amber: Color @Composable get() = LocalCF.current.beforeA
    val orange: Color @Composable get() = LocalCF.current.beforeB
    val slate1: Color @Composable get() = LocalCF.current.idleA
    val slate2: Color @Composable get() = LocalCF.current.idleB

    /** Accent roles, derived from the same palette entries as the colors above. */
    val primary: Color @Composable get() = LocalCF.current.accent
    val primarySoft: Color @Composable get() = LocalCF.current.accent.copy(alpha = 0.16f)
    val textDim: Color @Composable get() = LocalCF.current.muted.copy(alpha = 0.7f)

    /**
     * Multiplies the radius by radiusScale, so r = 12 with a scale of 1.5 gives 18.dp corners.
     */
    @Composable
    fun rounded(r: Int): Shape = RoundedCornerShape((r * LocalCF.current.radiusScale).dp)
}
