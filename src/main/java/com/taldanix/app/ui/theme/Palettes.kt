/*
 * Defines the built-in theme presets and turns a theme id plus saved settings into a ThemePalette.
 * paletteFor does the lookup. The id "custom" builds colours from the three custom colours stored
 * in the settings through customPalette, and every other id is matched against Builtins.
 * applyTheme writes the other way, copying a preset's shape, font, alpha and background style into
 * the settings. ThemeList includes "custom", which has no preset entry.
 */
package com.taldanix.app.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.luminance
import com.taldanix.app.data.BgStyle
import com.taldanix.app.data.CardShape
import com.taldanix.app.data.FontChoice
import com.taldanix.app.data.ThemeSettings

/**
 * "custom" appears here but has no Builtins entry, so paletteFor and applyTheme each treat it
 * outside the preset lookup.
 */
val ThemeList: List<ThemeInfo> = listOf(
    ThemeInfo("midnight", "Midnight"), ThemeInfo("glass", "Glass"),
    ThemeInfo("neon", "Neon"), ThemeInfo("cyber", "Cyber"),
    ThemeInfo("minimal", "Minimal"), ThemeInfo("liquid", "Liquid"),
    ThemeInfo("nature", "Nature"), ThemeInfo("custom", "Custom"),
)

// dark, bg, bgEnd, surface, surfaceSolid, surfaceHi, onBg, muted, accent,
// lessonA,lessonB, breakA,breakB, beforeA,beforeB, idleA,idleB
private fun pal(
    dark: Boolean, bg: Long, bgEnd: Long, surface: Long, solid: Long, hi: Long,
    onBg: Long, muted: Long, accent: Long,
    lesson: Pair<Long,Long>, brk: Pair<Long,Long>, before: Pair<Long,Long>, idle: Pair<Long,Long>
) = ThemePalette(
    dark, Color(bg), Color(bgEnd), Color(surface), Color(solid), Color(hi),
    Color(onBg), Color(muted), Color(accent),
    Color(lesson.first), Color(lesson.second),
    Color(brk.first), Color(brk.second),
    Color(before.first), Color(before.second),
    Color(idle.first), Color(idle.second)
)

/**
 * Order matters here, because Builtins[0] (midnight) is the palette paletteFor returns for any id
 * that matches no preset. Each entry also fixes the card shape, font, alpha and background style
 * that applyTheme copies into the settings.
 */
private val Builtins = listOf(
    Builtin("midnight",
        pal(true, 0xFF080C1A, 0xFF0E1536, 0xFF131A33, 0xFF131A33, 0xFF1E2750, 0xFFF2F4FF,
            0xFF8C95B8, 0xFF7C5CFF,
            0xFF7C5CFF to 0xFF2E7BFF,
            0xFF14B8A6 to 0xFF22C55E, 0xFFF59E0B to 0xFFF97316, 0xFF3B4663 to 0xFF1E2640),
        CardShape.ROUND, FontChoice.SANS, 1f, BgStyle.GRADIENT),
    Builtin("glass",
        pal(true, 0xFF0B1626, 0xFF1A4068, 0xFFFFFFFF, 0xFF14263F, 0xFFFFFFFF, 0xFFF3F8FF, 0xFFA6BCD8, 0xFF7DD3FC,
            0xFF38BDF8 to 0xFF818CF8, 0xFF2DD4BF to 0xFF34D399, 0xFFFBBF24 to 0xFFFB923C, 0xFF64748B to 0xFF334155),
        CardShape.ROUND, FontChoice.SANS, 0.14f, BgStyle.GRADIENT),
    Builtin("neon",
        pal(true, 0xFF06020F, 0xFF1A0536, 0xFF150A2E, 0xFF150A2E, 0xFF241247, 0xFFFDF4FF, 0xFFB79AD6, 0xFFFF2BD6,
            0xFFFF2BD6 to 0xFF7C3AED, 0xFF00F5D4 to 0xFF00BBF9, 0xFFFEE440 to 0xFFFF9E00, 0xFF3A2A5C to 0xFF1A1033),
        CardShape.SOFT, FontChoice.SANS, 0.92f, BgStyle.GRADIENT),
    Builtin("cyber",
        pal(true, 0xFF020A09, 0xFF04201C, 0xFF08201D, 0xFF08201D, 0xFF0E332E, 0xFFD8FFF2, 0xFF6FB5A2, 0xFF00FF9C,
            0xFF00E5A8 to 0xFF0077FF, 0xFFA3E635 to 0xFF22D3EE, 0xFFFF3D71 to 0xFFFF8A00, 0xFF24413E to 0xFF0B1F1D),
        CardShape.SQUARE, FontChoice.MONO, 1f, BgStyle.SOLID),
    Builtin("minimal",
        pal(false, 0xFFF6F7FB, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFE8EBF4, 0xFF14172B, 0xFF6B7391, 0xFF4F46E5,
            0xFF4F46E5 to 0xFF6366F1, 0xFF10B981 to 0xFF34D399, 0xFFF59E0B to 0xFFFBBF24, 0xFF64748B to 0xFF94A3B8),
        CardShape.SOFT, FontChoice.SANS, 1f, BgStyle.SOLID),
    Builtin("liquid",
        pal(true, 0xFF070C1C, 0xFF0B1A3A, 0xFF1A2548, 0xFF152042, 0xFF26356B, 0xFFEFF6FF, 0xFF93A5CE, 0xFF38BDF8,
            0xFF06B6D4 to 0xFF8B5CF6, 0xFF34D399 to 0xFF06B6D4, 0xFFFB7185 to 0xFFF59E0B, 0xFF3B4A7A to 0xFF1B2547),
        CardShape.PILL, FontChoice.SANS, 0.72f, BgStyle.AURORA),
    Builtin("nature",
        pal(true, 0xFF0A1A11, 0xFF14392A, 0xFF16291E, 0xFF16291E, 0xFF21402E, 0xFFEAF5EC, 0xFF8FB49B, 0xFF4ADE80,
            0xFF16A34A to 0xFF65A30D, 0xFF0EA5E9 to 0xFF14B8A6, 0xFFF59E0B to 0xFFCA8A04, 0xFF3F5F4A to 0xFF1F3A2A),
        CardShape.ROUND, FontChoice.SERIF, 1f, BgStyle.GRADIENT),
)

fun customPalette(bg: Color, accent: Color, accent2: Color): ThemePalette {
    // Luminance below 0.5 counts as dark, so a near-black bg such as 0xFF080C1A gives dark = true,
    // a white fg and light text colours.
    val dark = bg.luminance() < 0.5f
    val fg = if (dark) Color.White else Color.Black
    // The surfaces are bg moved 7% and 15% toward fg, so they are a step lighter on a dark
    // background and a step darker on a light one.
    val surface = lerp(bg, fg, 0.07f)
    val hi = lerp(bg, fg, 0.15f)
    // One surface colour fills both surface and surfaceSolid, and bgEnd is bg moved 14% toward
    // accent. The lesson pair runs from accent to accent2, while the break, before and idle pairs
    // stay fixed whatever colours are chosen.
    return ThemePalette(
        dark, bg, lerp(bg, accent, 0.14f), surface, surface, hi,
        if (dark) Color(0xFFF2F4FF) else Color(0xFF14172B),
        if (dark) Color(0xFF9AA3C0) else Color(0xFF6B7391), accent,
        accent, accent2,
        Color(0xFF14B8A6), Color(0xFF22C55E),
        Color(0xFFF59E0B), Color(0xFFF97316),
        Color(0xFF475569), Color(0xFF1E293B),
    )
}

/**
 * An id that matches neither "custom" nor any preset quietly gives the midnight palette instead of
 * failing.
 */
fun paletteFor(id: String, s: ThemeSettings): ThemePalette =
    if (id == "custom") customPalette(Color(s.customBg), Color(s.customAccent), Color(s.customAccent2))
    else (Builtins.find { it.id == id } ?: Builtins[0]).palette

fun ThemeSettings.palette(): ThemePalette = paletteFor(themeId, this)

fun applyTheme(s: ThemeSettings, id: String): ThemeSettings {
    // Any id that is not a preset, including "custom" or an unknown string, switches the settings
    // to "custom" and leaves shape, font, alpha and bgStyle unchanged.
    val t = Builtins.find { it.id == id } ?: return s.copy(themeId = "custom")
    return s.copy(themeId = id, cardShape = t.shape, font = t.font, cardAlpha = t.alpha, bgStyle = t.bgStyle)
}
