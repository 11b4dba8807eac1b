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
    val Bg: Color @Composable get() = LocalCF.current.bg
    val BgEnd: Color @Composable get() = LocalCF.current.bgEnd
    val Surface: Color @Composable get() = LocalCF.current.surface.copy(alpha = LocalCF.current.cardAlpha)
    val SurfaceSolid: Color @Composable get() = LocalCF.current.surfaceSolid
    /**
     * Alpha is cardAlpha plus 0.12, capped at 1, so cardAlpha 0.8 gives 0.92 and 0.95 gives 1.
     */
    val SurfaceHi: Color @Composable get() = LocalCF.current.surfaceHi.copy(alpha = min(1f, LocalCF.current.cardAlpha + 0.12f))
    val OnBg: Color @Composable get() = LocalCF.current.onBg
    val Muted: Color @Composable get() = LocalCF.current.muted
    val Violet: Color @Composable get() = LocalCF.current.accent

    /** Named status colors, taken from the active theme. */
    val Blue: Color @Composable get() = LocalCF.current.lessonB
    val Teal: Color @Composable get() = LocalCF.current.breakA
    val Green: Color @Composable get() = LocalCF.current.breakB
    val Amber: Color @Composable get() = LocalCF.current.beforeA
    val Orange: Color @Composable get() = LocalCF.current.beforeB
    val Slate1: Color @Composable get() = LocalCF.current.idleA
    val Slate2: Color @Composable get() = LocalCF.current.idleB

    /**
     * Multiplies the radius by radiusScale, so r = 12 with a scale of 1.5 gives 18.dp corners.
     */
    @Composable
    fun rounded(r: Int): Shape = RoundedCornerShape((r * LocalCF.current.radiusScale).dp)
}
