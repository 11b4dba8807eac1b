/*
 * Shows how many home-screen widgets are installed and whether exact alarms are allowed, and lets
 * the user ask the launcher to pin either widget provider. A resume counter is the key for the
 * remembered WidgetUpdater queries, so they are re-run when the screen is resumed instead of being
 * cached for its whole lifetime. All add buttons go through a local pin helper, which shows a long
 * toast with manual steps only when WidgetUpdater.requestPin returns false. The remaining buttons
 * open the launcher and the exact-alarm settings through WidgetUpdater.
 */
package com.taldanix.app.ui

import android.appwidget.AppWidgetProvider
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import com.taldanix.app.ui.theme.CF
import com.taldanix.app.widget.Widget2x2
import com.taldanix.app.widget.Widget4x4
import com.taldanix.app.widget.WidgetUpdater
import com.composables.icons.lucide.LayoutGrid
import com.composables.icons.lucide.Lucide

/**
 * widthIn comes before fillMaxWidth, so the fill is bounded by the 640dp cap. For example, on a
 * 900dp-wide window the content is 640dp wide, while on a 360dp phone it takes the full width left
 * after padding.
 */
internal fun Modifier.wide(): Modifier =
    this.widthIn(max = 640.dp).fillMaxWidth()

@Composable
fun WidgetsScreen() {
    val context = LocalContext.current
    // The counter's value is never shown; it only serves as the key for the remember calls below,
    // so changing it forces them to recompute.
    var refresh by remember { mutableIntStateOf(0) }
    // Re-read widget and alarm state whenever the screen comes back to the foreground
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { refresh++ }

    // remember(refresh) keeps the result across recompositions and runs the query again only when
    // refresh changes. The first ON_RESUME moves refresh from 0 to 1, so the query runs once more
    // right after the screen opens.
    val installed = remember(refresh) { WidgetUpdater.installedCount(context) }
    val exact = remember(refresh) { WidgetUpdater.canUseExactAlarms(context) }

    // The context parameter shadows the outer one. A true result from requestPin leaves any
    // confirmation to the system, so the helper does nothing; a false result shows the toast
    // instead.
    fun pin(context: Context, cls: Class<out AppWidgetProvider>) {
        val ok = WidgetUpdater.requestPin(context, cls)
        if (!ok) {
            Toast.makeText(
                context,
                "Лаунчер не поддерживает добавление из приложения. Добавьте вручную: долгое нажатие на рабочем столе, Виджеты, TALDANIX.",
                Toast.LENGTH_LONG,
            ).show()
        }
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 20.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        item {
            ScreenSection("Установлено виджетов", "На рабочем столе") {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween, modifier = Modifier.fillMaxWidth()) {
                    Text("$installed виджета", fontWeight = FontWeight.SemiBold)
                    // A count of zero selects the "not installed" label, and any positive count
                    // selects the auto-update label.
                    Text(if (installed > 0) "Автообновление каждый час" else "Не установлено", color = CF.muted, fontSize = 13.sp)
                }
            }
        }
        item {
            Button(
                onClick = { pin(context, Widget4x4::class.java) },
                modifier = Modifier.wide(),
            ) {
                // The description is null because the Text label next to the icon already names
                // the action.
                Icon(Lucide.LayoutGrid, contentDescription = null, tint = MaterialTheme.colorScheme.onPrimary)
                Spacer(modifier = Modifier.size(8.dp))
                Text("Добавить «Расписание»")
            }
            OutlinedButton(
                onClick = { pin(context, Widget2x2::class.java) },
                modifier = Modifier.wide(),
            ) {
                // The tint is CF.primary rather than onPrimary because an outlined button has no
                // filled primary background.
                Icon(Lucide.LayoutGrid, contentDescription = null, tint = CF.primary)
                Spacer(modifier = Modifier.size(8.dp))
                Text("Добавить «Сегодня»")
            }
        }
        item {
            Text("РАЗМЕЩЕНИЕ НА РАБОЧЕМ СТОЛЕ", color = CF.muted, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
            // These cards call the same pin helper as the buttons above, so both paths show the
            // same fallback toast on failure.
            WidgetCard(
                title = "Виджет «Сегодня»",
                text = "Компактный список: время, дисциплина, тип, задачи и оценки. Размер 2x3.",
                onAdd = { pin(context, Widget2x2::class.java) },
            )
            WidgetCard(
                title = "Виджет «Расписание»",
                text = "Недельная сетка 5 рабочих дней: 4x4 пары. Размер 4x4.",
                onAdd = { pin(context, Widget4x4::class.java) },
            )
        }
        item {
            Card(
                modifier = Modifier.wide(),
                colors = CardDefaults.cardColors(containerColor = CF.primarySoft),
            ) {
                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("Почему иногда не добавляется", color = CF.primary, fontWeight = FontWeight.SemiBold, fontSize = 14.sp)
                    Text(
                        "На устройствах Honor/Huawei (Magic UI), MIUI и Samsung стандартный системный запрос может не открыться. Если «Добавить на рабочий стол» ничего не показывает:",
                        fontSize = 14.sp,
                    )
                    Text(
                        "1) На рабочем столе дважды/долго нажмите пустое место → «Виджеты» → TALDANIX → перетащите виджет.\n" +
                            "2) Либо обновите Magic UI: Настройки → О устройстве → обновление системы.\n" +
                            "3) В настройках лаунчера включите «Разрешить добавление виджетов».",
                        fontSize = 13.sp,
                    )
                    // The launcher intent comes from WidgetUpdater and is started directly with
                    // the composable's context.
                    OutlinedButton(onClick = { context.startActivity(WidgetUpdater.openLauncherIntent(context)) }) {
                        Text("Открыть рабочий стол")
                    }
                }
            }
        }
        item { ExactUpdatesItem(exact, context) }
    }
}

@Composable
private fun WidgetCard(title: String, text: String, onAdd: () -> Unit) {
    // The modifier order matters here. Width is fixed first, then the rounded surface background
    // is drawn, and the padding is applied inside that background, so the text sits 20dp in from
    // the card's edge.
    Column(
        modifier = Modifier.wide()
            .background(CF.surface, CF.rounded(24))
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(title, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
        Text(text, color = CF.muted, fontSize = 14.sp)
        // onAdd is passed in by the caller, so the card itself knows nothing about which widget
        // provider it pins.
        Button(onClick = onAdd) { Text("Добавить на рабочий стол") }
    }
}

/** A titled card with a muted subtitle above the caller's content. */
@Composable
private fun ScreenSection(title: String, subtitle: String, content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier.wide()
            .background(CF.surface, CF.rounded(24))
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(title, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
        Text(subtitle, color = CF.muted, fontSize = 13.sp)
        content()
    }
}
