/*
 * Renders a settings card, for use inside a lazy list, that explains how the widget refreshes and
 * whether exact updates are allowed. The caller supplies that permission state as exact and a
 * Context used only to open system settings.
 */
package com.taldanix.app.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldanix.app.ui.theme.CF
import com.taldanix.app.widget.WidgetUpdater

@Composable
internal fun LazyItemScope.ExactUpdatesItem(exact: Boolean, context: Context) {
    Column(
        Modifier.wide().background(CF.surface, CF.rounded(24)).padding(20.dp), verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Text("Точность обновления", fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
        Text("Секунды на виджете тикают сами. На границе урока виджет перерисовывается по таймеру Android.", color = CF.muted, fontSize = 14.sp)
        // The exact flag picks the branch: true shows a green confirmation, while false shows an
        // amber warning about delayed lesson changes plus a button.
        if (exact) Text("Точные обновления разрешены.", color = CF.green, fontSize = 14.sp)
        else {
            Text("Точные обновления не разрешены: смена урока на виджете может задерживаться на несколько минут.", color = CF.amber, fontSize = 14.sp)
            // The flag is a plain parameter, so the card changes only when the caller recomposes
            // with a new value after the user returns.
            OutlinedButton({ WidgetUpdater.openExactAlarmSettings(context) }) { Text("Разрешить точные обновления") }
        }
        // This battery advice shows in both branches, whatever the flag.
        Text("На Xiaomi, Redmi и POCO также включите автозапуск и снимите ограничение батареи для TALDANIX в настройках приложения.", color = CF.muted, fontSize = 13.sp)
    }
}
