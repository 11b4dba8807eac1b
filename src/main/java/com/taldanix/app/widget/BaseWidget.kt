/*
 * Common provider for the three widget sizes: every broadcast that can change what a widget shows
 * hands the work to WidgetUpdater, which redraws all placed widgets and re-arms the tick alarm.
 */
package com.taldanix.app.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.os.Bundle

open class BaseWidget : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        WidgetUpdater.requestUpdate(context, goAsync())
    }

    /** Размер изменился — перерисовываем под новые размеры. */
    override fun onAppWidgetOptionsChanged(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle) {
        WidgetUpdater.requestUpdate(context, goAsync())
    }

    /** Последний виджет убран — обновление без виджетов снимает будильник. */
    override fun onDisabled(context: Context) {
        WidgetUpdater.requestUpdate(context, goAsync())
    }
}
