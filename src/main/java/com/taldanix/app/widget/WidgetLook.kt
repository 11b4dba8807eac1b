/*
 * Turns the user's ThemeSettings into a WidgetLook, a flat set of ARGB ints, clamped numbers and
 * enum choices, so widget drawing needs no Compose colour types. The companion's from() picks a
 * palette first, then sets two flags, styled and glass, which decide the text colour and darkness.
 * After that it copies the gradient colours and clamps the alpha and the text scale.
 */
package com.taldanix.app.widget

import androidx.compose.ui.graphics.toArgb
import com.taldanix.app.data.CardShape
import com.taldanix.app.data.FontChoice
import com.taldanix.app.data.ThemeSettings
import com.taldanix.app.data.WidgetBg
import com.taldanix.app.data.WidgetStyle
import com.taldanix.app.ui.theme.palette
import com.taldanix.app.ui.theme.paletteFor

/**
 * Everything the home-screen widgets need, pre-resolved from the user's [ThemeSettings]
 * as ARGB ints and plain values.
 */
data class WidgetLook(
    // Phase state-card gradients (start→end): lesson / break / before-lesson / idle.
    val lessonA: Int, val lessonB: Int,
    val breakA: Int, val breakB: Int,
    val beforeA: Int, val beforeB: Int,
    val idleA: Int, val idleB: Int,
    // Base card treatment.
    val bg: WidgetBg,
    val glassBase: Int,      // the palette's solid surface colour
    val alpha: Int,          // 0..255
    val corner: CardShape,
    // Text.
    val textColor: Int,
    val textScale: Float,
    val fontFamily: String?, // null = system default
    val darkContent: Boolean, // true when the content is drawn dark
    /**
     * Look family; [WidgetStyle.CLASSIC] is the default. Any other style
     * takes its text colour from [StyleSpecs] and never uses glass.
     */
    val style: WidgetStyle = WidgetStyle.CLASSIC,
) {
    companion object {
        /**
         * Builds a fresh look on each call and reads only the fields of s.
         */
        fun from(s: ThemeSettings): WidgetLook {
            // Resolve palette: "app" follows the global theme, anything else names a widget theme.
            val p = if (s.widgetThemeId == "app") s.palette()
                    else paletteFor(s.widgetThemeId, s)

            // Styled wins over glass, so glass can be true only for CLASSIC with a GLASS
            // background.
            val isStyled = s.widgetStyle != WidgetStyle.CLASSIC
            // A styled look has no glass concept, regardless of `bg`.
            val isGlass = !isStyled && s.widgetBg == WidgetBg.GLASS

            // The first match wins. A plain solid card with widgetDarkText gets 0xFF111827 and
            // otherwise opaque white.
            val ink = when {
                isStyled -> StyleSpecs.of(s.widgetStyle).text
                isGlass -> p.onBg.toArgb()
                s.widgetDarkText -> 0xFF111827.toInt()
                else -> 0xFFFFFFFF.toInt()
            }

            // SANS maps to null, which means the system default. The other choices map to generic
            // family names. Since the when is an expression with no else, a new FontChoice value
            // will not compile until it is mapped here.
            val family = when (s.font) {
                FontChoice.SANS -> null
                FontChoice.SERIF -> "serif"
                FontChoice.MONO -> "monospace"
                FontChoice.CURSIVE -> "cursive"
            }

            // Alpha is clamped before scaling, so 0.05 becomes 0.1 and gives 25 (25.5 truncated),
            // and 1.0 gives 255. Text scale is clamped to 0.7..1.4.
            return WidgetLook(
                lessonA = p.lessonA.toArgb(), lessonB = p.lessonB.toArgb(),
                breakA = p.breakA.toArgb(), breakB = p.breakB.toArgb(),
                beforeA = p.beforeA.toArgb(), beforeB = p.beforeB.toArgb(),
                idleA = p.idleA.toArgb(), idleB = p.idleB.toArgb(),
                bg = s.widgetBg,
                glassBase = p.surfaceSolid.toArgb(),
                alpha = (s.widgetAlpha.coerceIn(0.1f, 1f) * 255f).toInt(),
                corner = s.widgetCorner,
                textColor = ink,
                textScale = s.widgetTextScale.coerceIn(0.7f, 1.4f),
                fontFamily = family,
                // Styled looks never report dark content; glass follows the palette's darkness.
                darkContent = if (isStyled) false else if (isGlass) !p.dark else s.widgetDarkText,
                style = s.widgetStyle,
            )
        }
    }
}
