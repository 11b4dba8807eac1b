/*
 * Shows a horizontal row of tappable cards, one per WidgetStyle entry, below a title and a hint.
 * WidgetStylePicker passes each style to StyleCard, along with whether it equals
 * settings.widgetStyle and the full settings, and turns a tap on a card into onPick(style). Every
 * card except CLASSIC builds a live preview: the settings are copied with the card's style, turned
 * into a WidgetLook, and the WidgetViews.preview result is applied into a FrameLayout. The picker
 * only reads settings, and the caller keeps the current selection.
 */
package com.taldanix.app.ui

import android.view.View
import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.taldanix.app.data.ThemeSettings
import com.taldanix.app.data.WidgetStyle
import com.taldanix.app.ui.theme.CF
import com.taldanix.app.widget.WidgetLook
import com.taldanix.app.widget.WidgetViews

/** Горизонтальная карусель превью стилей виджета. Тап по карточке - выбор стиля.
 *  Каждая карточка (кроме классического стиля) - живое превью через
 *  AndroidView и WidgetViews.preview(). */
private val CARD_W = 320.dp
private val STRIP_H = 150.dp

@Composable
fun WidgetStylePicker(settings: ThemeSettings, onPick: (WidgetStyle) -> Unit) {
    Column(Modifier.fillMaxWidth().padding(top = 8.dp, bottom = 4.dp)) {
        Text("Стиль виджета", color = CF.onBg, fontSize = 17.sp, fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(horizontal = 16.dp))
        Text("Нажмите на стиль - виджеты на рабочем столе обновятся сразу",
            color = CF.muted, fontSize = 12.sp,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 2.dp))
        Spacer(Modifier.height(8.dp))
        LazyRow(contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // Cards follow the declaration order of WidgetStyle.entries, and exactly one card is
            // marked selected when settings.widgetStyle matches one of them.
            items(WidgetStyle.entries) { style ->
                StyleCard(style, settings.widgetStyle == style, settings) { onPick(style) }
            }
        }
    }
}

@Composable
private fun StyleCard(
    style: WidgetStyle,
    selected: Boolean,
    settings: ThemeSettings,
    onClick: () -> Unit,
) {
    val ctx = LocalContext.current
    val shape = RoundedCornerShape(24.dp)
    Column(Modifier.width(CARD_W)) {
        // The clickable overlay is declared last in this Box, so it is drawn above the preview and
        // receives the tap on the whole card.
        Box(Modifier.size(CARD_W, STRIP_H).clip(shape)) {
            // CLASSIC shows only a caption, so its card never calls WidgetLook or WidgetViews.
            if (style == WidgetStyle.CLASSIC) {
                // Для классического стиля вместо живого превью - текстовая подпись.
                Box(Modifier.matchParentSize().background(CF.surfaceSolid),
                    contentAlignment = Alignment.Center) {
                    Text("Прежний вид: цвета по фазе урока", color = CF.muted, fontSize = 14.sp)
                }
            } else {
                // AndroidView runs its factory only once per composition slot, so keying on style
                // and settings drops the old view and rebuilds the preview whenever any setting
                // changes.
                key(style, settings) {
                    AndroidView(modifier = Modifier.matchParentSize(), factory = { context ->
                            try {
                                // Overriding widgetStyle makes each card preview its own style
                                // with the user's other current settings, not the style that is
                                // currently selected.
                                val widgetLook = WidgetLook.from(settings.copy(widgetStyle = style))
                                // The preview is built with the composition's LocalContext and
                                // then applied using the factory's context, inside a fresh
                                // FrameLayout parent.
                                WidgetViews.preview(ctx, widgetLook).apply(context, FrameLayout(context))
                            } catch (e: Exception) {
                                // Если превью не удалось построить - пустой View вместо него.
                                View(context)
                            }
                        })
                }
            }
            // Прозрачный слой поверх содержимого карточки ловит тап.
            Box(Modifier.matchParentSize().clickable(onClick = onClick))
        }
        // The accent bar keeps its 3dp height even when it is transparent, so selected and
        // unselected cards stay the same height and their labels line up.
        Spacer(Modifier.height(6.dp))
        // Акцентная полоска под выбранной карточкой.
        Box(
            Modifier
                .fillMaxWidth()
                .height(3.dp)
                .clip(RoundedCornerShape(2.dp))
                .background(if (selected) PICK_ACCENT else Color.Transparent)
        )
        Spacer(Modifier.height(4.dp))
        // A selected card gets a check-mark prefix and semibold text, for example "✓ " followed by
        // style.label.
        Text(
            (if (selected) "✓ " else "") + style.label,
            color = if (selected) CF.onBg else CF.muted,
            fontSize = 14.sp,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
            modifier = Modifier.padding(start = 4.dp),
        )
    }
}

private val PICK_ACCENT = Color(0xFF8B5CF6)
