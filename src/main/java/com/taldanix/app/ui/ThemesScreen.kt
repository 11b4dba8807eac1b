/*
 * Builds a theme settings screen that never holds settings itself: it reads a ThemeSettings value
 * and reports edits through callbacks. Most controls pass onUpdate a function that copies the
 * current settings with one field changed. Theme cards call onSelect with a theme id, and the
 * reset button calls onReset. The screen is one LazyColumn of keyed items: a live preview, theme
 * cards, an optional custom-colour panel, and panels of chips, sliders and swatches. Cards and
 * chips feed an interaction source into animated scale and colour to show presses, since they draw
 * no ripple.
 */
package com.taldanix.app.ui

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldanix.app.data.AnimMode
import com.taldanix.app.data.BgStyle
import com.taldanix.app.data.CardShape
import com.taldanix.app.data.ThemeSettings
import com.taldanix.app.data.WidgetBg
import com.taldanix.app.ui.theme.CF
import com.taldanix.app.ui.theme.ThemePalette
import com.taldanix.app.ui.theme.family
import com.taldanix.app.ui.theme.palette
import com.taldanix.app.ui.theme.paletteFor
import com.taldanix.app.ui.theme.ThemeList
import com.taldanix.app.ui.theme.tween

/**
 * The "tnum" OpenType feature requests tabular (equal-width) digits, so the "12:34" timer keeps a
 * steady width in both mocks.
 */
private val Tabular = TextStyle(fontFeatureSettings = "tnum")

/**
 * ARGB colours written as Long literals, since a value with an FF alpha byte exceeds Int range.
 * SwatchRow turns each one into the Int form stored in ThemeSettings with toInt(). The 12 entries
 * lay out as two rows of six.
 */
internal val AccentSwatches = listOf(
    0xFF7C5CFF, 0xFF2E7BFF, 0xFF06B6D4, 0xFF14B8A6, 0xFF22C55E, 0xFFA3E635,
    0xFFF59E0B, 0xFFF97316, 0xFFEF4444, 0xFFEC4899, 0xFFA855F7, 0xFFF472B6,
)

/**
 * Same format and conversion as AccentSwatches. The 12 entries give two rows of six in SwatchRow.
 */
internal val BackgroundSwatches = listOf(
    0xFF080C1A, 0xFF0F172A, 0xFF111111, 0xFF0A1A11, 0xFF1A0B2E, 0xFF1F1209,
    0xFF2B2B2B, 0xFFF6F7FB, 0xFFFFF7ED, 0xFFEFF6FF, 0xFFF0FDF4, 0xFFFFFFFF,
)

/**
 * onUpdate takes a transform rather than a finished value, so the caller applies each edit to
 * whatever settings it currently holds. Two quick edits therefore do not overwrite each other with
 * a stale copy captured at composition. Theme selection goes through onSelect instead, and reset
 * through onReset.
 */
@Composable
fun ThemesScreen(
    settings: ThemeSettings,
    onUpdate: ((ThemeSettings) -> ThemeSettings) -> Unit,
    onSelect: (String) -> Unit,
    onReset: () -> Unit,
) {
    // CenterHorizontally centres every item, which matters once wide() caps its width below the
    // screen width.
    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 20.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Each item has a stable string key. When the custom panel appears or disappears, the
        // items after it keep their identity and remembered animation state.
        item("header") {
            Text("Оформление", Modifier.wide(), fontSize = 28.sp, fontWeight = FontWeight.Bold)
        }
        item("preview") { LivePreview(settings) }
        // Темы по две карточки в ряд
        ThemeList.chunked(2).forEachIndexed { rowIndex, pair ->
            item("themes-$rowIndex") {
                // Themes are grouped in pairs, one keyed row per pair. Each card has weight 1f, so
                // two cards split the row. A lone last card from an odd-sized ThemeList fills the
                // whole row. For example, 5 themes give rows themes-0, themes-1 and themes-2, and
                // the last row holds one full-width card.
                Row(Modifier.wide(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    pair.forEach { theme ->
                        val (id, name) = theme
                        // Each card previews its theme with paletteFor(id, settings), so the
                        // current settings reach every card. A tap reports only the id, through
                        // onSelect.
                        ThemeCard(
                            name = name,
                            palette = paletteFor(id, settings),
                            selected = settings.themeId == id,
                            onClick = { onSelect(id) },
                            modifier = Modifier.weight(1f),
                        )
                    }
                }
            }
        }
        // The custom-colour panel is present only while the app theme or the widget theme is
        // "custom". Its swatches change customBg, customAccent and customAccent2, and either theme
        // can use them.
        if (settings.themeId == "custom" || settings.widgetThemeId == "custom") {
            item("custom") { with(CustomColorsItem(settings, onUpdate)) { invoke() } }
        }
        // Options follow CardShape's declaration order, and each chip shows the entry's label.
        item("shape") { with(CardShapeItem(settings, onUpdate)) { invoke() } }
        // The family lambda renders each chip label in the font it selects, so every option
        // previews itself.
        item("font") { with(FontItem(settings, onUpdate)) { invoke() } }
        // The slider covers 0..1, and SliderRow shows it as a percentage.
        item("alpha") {
            Panel("Прозрачность") {
                SliderRow("Карточки", settings.cardAlpha, 0f..1f) { v ->
                    onUpdate { it.copy(cardAlpha = v) }
                }
            }
        }
        item("bg") {
            Panel("Фон") {
                ChipRow(
                    options = BgStyle.entries.map { it to it.label },
                    selected = settings.bgStyle,
                    onSelect = { b -> onUpdate { it.copy(bgStyle = b) } },
                )
            }
        }
        // ChipRow highlights whichever AnimMode equals settings.animation.
        item("anim") {
            Panel("Анимации") {
                ChipRow(
                    options = AnimMode.entries.map { it to it.label },
                    selected = settings.animation,
                    onSelect = { a -> onUpdate { it.copy(animation = a) } },
                )
            }
        }
        // A standalone, wide copy of the widget mock at the same 176dp height it has in the
        // preview.
        item("widget-preview") {
            WidgetMock(settings, Modifier.wide().height(176.dp))
        }
        // "app" is placed ahead of the theme ids. WidgetMock maps it to s.palette(), the app
        // palette, instead of calling paletteFor.
        item("widget-theme") {
            Panel("Тема виджета") {
                ChipRow(
                    options = listOf("app" to "Как в приложении") + ThemeList.map { (id, name) -> id to name },
                    selected = settings.widgetThemeId,
                    onSelect = { id -> onUpdate { it.copy(widgetThemeId = id) } },
                )
            }
        }
        item("widget-bg") {
            Panel("Фон виджета") {
                ChipRow(
                    options = listOf(
                        WidgetBg.GRADIENT to "Градиент",
                        WidgetBg.SOLID to "Цвет",
                        WidgetBg.GLASS to "Стекло",
                    ),
                    selected = settings.widgetBg,
                    onSelect = { b -> onUpdate { it.copy(widgetBg = b) } },
                )
                // These corner chips are labelled with each CardShape's widgetDp number. WidgetMock
                // uses that same number as its corner radius.
                ChipRow(
                    options = CardShape.entries.map { it to "${it.widgetDp}" },
                    selected = settings.widgetCorner,
                    onSelect = { c -> onUpdate { it.copy(widgetCorner = c) } },
                )
                // widgetAlpha multiplies the alpha of every widget background colour in
                // WidgetMock.
                SliderRow("Непрозрачность", settings.widgetAlpha, 0f..1f) { v ->
                    onUpdate { it.copy(widgetAlpha = v) }
                }
            }
        }
        item("widget-text") {
            Panel("Текст виджета") {
                ChipRow(
                    options = listOf(false to "Светлый", true to "Тёмный"),
                    selected = settings.widgetDarkText,
                    onSelect = { dark -> onUpdate { it.copy(widgetDarkText = dark) } },
                )
                // The label is value × 100 whatever the range, so this slider reads from "50%" to
                // "150%". At 1.5, the 30sp timer in WidgetMock becomes 45sp.
                SliderRow("Размер", settings.widgetTextScale, 0.5f..1.5f) { v ->
                    onUpdate { it.copy(widgetTextScale = v) }
                }
            }
        }
        item("reset") {
            TextButton(onClick = onReset) {
                Text("Сбросить оформление", color = CF.muted)
            }
        }
    }
}

/** Живое превью: мок приложения и мок виджета. */
@Composable
private fun LivePreview(s: ThemeSettings) {
    // Weights 1.5 and 1 give the app mock 60% and the widget mock 40% of the width left after the
    // 12dp gap.
    Row(
        Modifier.wide(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Мок приложения
        Column(
            Modifier
                .weight(1.5f)
                .background(Brush.verticalGradient(listOf(CF.bg, CF.bgEnd)), CF.rounded(24))
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The app mock takes its colours from CF and its text is fixed. Only the widget half
            // of the preview reads s.
            Column(
                Modifier
                    .fillMaxWidth()
                    .background(Brush.linearGradient(listOf(CF.violet, CF.blue)), CF.rounded(20))
                    .padding(14.dp),
            ) {
                Text("Урок 3", color = Color.White.copy(0.85f), fontSize = 11.sp)
                Text("Математика", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                // Tabular keeps the digits a fixed width.
                Text("12:34", color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Light, style = Tabular)
            }
            Row(
                Modifier
                    .fillMaxWidth()
                    .background(CF.surface, CF.rounded(16))
                    .padding(horizontal = 12.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(Modifier.size(22.dp).background(CF.violet, CircleShape), contentAlignment = Alignment.Center) {
                    Text("4", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                }
                Spacer(Modifier.size(8.dp))
                Text("Физика", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            }
            Row(
                Modifier
                    .fillMaxWidth()
                    .background(CF.surface, CF.rounded(16))
                    .padding(horizontal = 12.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(Modifier.size(22.dp).background(CF.surfaceHi, CircleShape), contentAlignment = Alignment.Center) {
                    Text("5", fontSize = 11.sp, fontWeight = FontWeight.Bold)
                }
                Spacer(Modifier.size(8.dp))
                Text("История", color = CF.muted, fontSize = 14.sp)
            }
        }
        // Мок виджета
        WidgetMock(s, Modifier.weight(1f).height(176.dp))
    }
}

/**
 * Draws the home-screen widget entirely from settings: palette, corner radius, background kind,
 * opacity, text colour and text scale. The caller's modifier sets its size.
 */
@Composable
private fun WidgetMock(s: ThemeSettings, modifier: Modifier) {
    // "app" means the widget follows the app palette. Any other id, "custom" included, is resolved
    // by paletteFor.
    val p: ThemePalette = if (s.widgetThemeId == "app") s.palette() else paletteFor(s.widgetThemeId, s)
    val shape = RoundedCornerShape(s.widgetCorner.widgetDp.dp)
    val glass = s.widgetBg == WidgetBg.GLASS
    // Glass takes its text colour from the palette's onBg and ignores widgetDarkText. Gradient and
    // solid backgrounds use either the dark colour or white.
    val text = when {
        glass -> p.onBg
        s.widgetDarkText -> Color(0xFF111827)
        else -> Color.White
    }
    val a = s.widgetAlpha
    // Every background colour gets alpha a. Glass scales it further: at a = 1 the fill is 0.55 and
    // the border 0.35, and at a = 0.5 they are 0.275 and 0.175.
    val bgMod = when (s.widgetBg) {
        WidgetBg.GRADIENT -> Modifier.background(Brush.linearGradient(listOf(p.lessonA.copy(a), p.lessonB.copy(a))), shape)
        WidgetBg.SOLID -> Modifier.background(p.lessonB.copy(a), shape)
        WidgetBg.GLASS -> Modifier
            .background(p.surfaceSolid.copy(a * 0.55f), shape)
            .border(1.dp, Color.White.copy(a * 0.35f), shape)
    }
    // k multiplies every font size. At k = 0.5 the 11sp captions become 5.5sp and the 30sp timer
    // becomes 15sp.
    val k = s.widgetTextScale
    // The caller's size comes first and the background before the padding, so the fill covers the
    // padded area.
    Column(
        modifier.then(bgMod).padding(14.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start,
    ) {
        Text("Урок 3", color = text.copy(0.8f), fontSize = (11f * k).sp, fontFamily = s.font.family())
        Text("Математика", color = text, fontSize = (17f * k).sp, fontWeight = FontWeight.Bold, fontFamily = s.font.family())
        Spacer(Modifier.height(4.dp))
        // The timer is given no fontFamily, so it stays in the default family with tabular digits
        // while the other lines follow s.font.
        Text("12:34", color = text, fontSize = (30f * k).sp, style = Tabular)
        Text("до конца урока", color = text.copy(0.8f), fontSize = (11f * k).sp, fontFamily = s.font.family())
    }
}

/**
 * A tappable preview card for one theme. It draws that theme's palette, and an animated border
 * marks the selected card.
 */
@Composable
private fun ThemeCard(
    name: String,
    palette: ThemePalette,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The same remembered interaction source goes to clickable and to collectIsPressedAsState.
    // That is how the press shrink sees the touch, since indication is null.
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    val scale by animateFloatAsState(if (pressed) 0.95f else 1f, tween(120), label = "theme-press")
    // The border is always 2dp and only its colour animates from transparent, so selecting a card
    // does not shift its layout.
    val borderColor by animateColorAsState(
        if (selected) CF.violet else Color.Transparent,
        tween(250), label = "theme-border",
    )

    // scale is first, so it shrinks the whole card, border included. clip comes before background
    // so the gradient follows the rounded shape. padding is last, so the full card area takes
    // taps.
    Column(
        modifier
            .scale(scale)
            .clip(CF.rounded(22))
            .background(Brush.verticalGradient(listOf(palette.bg, palette.bgEnd)))
            .border(2.dp, borderColor, CF.rounded(22))
            .clickable(interactionSource = interaction, indication = null, onClick = onClick)
            .padding(10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Box(
            Modifier
                .fillMaxWidth()
                .height(46.dp)
                .background(
                    Brush.linearGradient(listOf(palette.lessonA, palette.lessonB)),
                    CF.rounded(14),
                ),
        )
        Spacer(Modifier.height(6.dp))
        Box(
            Modifier
                .fillMaxWidth()
                .height(12.dp)
                .background(palette.onBg.copy(alpha = 0.14f), CF.rounded(8)),
        )
        Spacer(Modifier.height(4.dp))
        Box(
            Modifier
                .fillMaxWidth(0.6f)
                .height(12.dp)
                .background(palette.onBg.copy(alpha = 0.1f), CF.rounded(8)),
        )
        Spacer(Modifier.height(8.dp))
        Text(name, color = palette.onBg, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        // A single space when not selected keeps this line's height, so the cards in a row stay
        // the same height.
        Text(
            if (selected) "Выбрана" else " ",
            color = palette.accent,
            fontSize = 12.sp,
        )
    }
}

// --------------------------- переиспользуемые блоки ---------------------------

@Composable
internal fun Panel(title: String, content: @Composable () -> Unit) {
    // wide() gives every panel the same capped width as the other items.
    Column(
        Modifier
            .wide()
            .background(CF.surface, CF.rounded(24))
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(title, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
        content()
    }
}

/**
 * Works for any option type, because the highlighted chip is the one whose value equals selected
 * with ==: enums, Booleans and theme id strings all fit. Every chip has weight 1f, so all options
 * share one row at equal width. Longer option lists, like the widget theme list, give narrower
 * chips. The family lambda defaults to the default font.
 */
@Composable
internal fun <T> ChipRow(
    options: List<Pair<T, String>>,
    selected: T,
    onSelect: (T) -> Unit,
    family: (T) -> FontFamily = { FontFamily.Default },
) {
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        options.forEach { (value, label) ->
            Chip(
                label = label,
                selected = value == selected,
                family = family(value),
                modifier = Modifier.weight(1f),
                onClick = { onSelect(value) },
            )
        }
    }
}

@Composable
private fun Chip(
    label: String,
    selected: Boolean,
    family: FontFamily,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    // The press source is shared with clickable so the shrink animation reacts to touches.
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    val scale by animateFloatAsState(
        if (pressed) 0.92f else 1f,
        tween(100), label = "chip-press",
    )
    // The background fades between the selected and idle colours over the tween instead of
    // switching at once.
    val bg by animateColorAsState(
        if (selected) CF.violet else CF.surfaceHi,
        tween(250), label = "chip-bg",
    )
    // The small 4dp horizontal padding leaves narrow equal-width chips room for text. maxLines = 1
    // keeps chip heights equal.
    Box(
        modifier
            .scale(scale)
            .clip(CF.rounded(14))
            .background(bg)
            .clickable(interactionSource = interaction, indication = null, onClick = onClick)
            .padding(horizontal = 4.dp, vertical = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            label,
            color = if (selected) Color.White else CF.onBg,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = family,
            textAlign = TextAlign.Center,
            maxLines = 1,
        )
    }
}

/**
 * A label with a percentage, above a Slider limited to range.
 */
@Composable
private fun SliderRow(
    label: String,
    value: Float,
    range: ClosedFloatingPointRange<Float>,
    onChange: (Float) -> Unit,
) {
    Column {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(label, Modifier.weight(1f), fontSize = 15.sp)
            // toInt() truncates: 0.555 shows as "55%". The range is not used here, so a 0.5..1.5
            // slider shows 50–150%.
            Text("${(value * 100).toInt()}%", color = CF.muted, fontSize = 15.sp)
        }
        Slider(value = value, onValueChange = onChange, valueRange = range)
    }
}

/**
 * Circles for the given ARGB Long colours, six per row. Tapping a circle reports its colour as an
 * Int.
 */
@Composable
internal fun SwatchRow(
    label: String,
    colors: List<Long>,
    selected: Int,
    onPick: (Int) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(label, color = CF.muted, fontSize = 14.sp)
        colors.chunked(6).forEach { rowColors ->
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                rowColors.forEach { argb ->
                    val selectedNow = argb.toInt() == selected
                    Box(
                        Modifier
                            .size(38.dp)
                            .clip(CircleShape)
                            .background(Color(argb.toInt()))
                            .border(
                                if (selectedNow) 3.dp else 1.dp,
                                if (selectedNow) CF.onBg else CF.muted.copy(0.4f),
                                CircleShape,
                            )
                            .clickable { onPick(argb.toInt()) },
                    )
                }
            }
        }
    }
}
