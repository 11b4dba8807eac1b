/*
 * Receives the tick alarm that WidgetUpdater arms; each tick redraws the widgets, and the update
 * arms the next tick.
 */
package com.taldanix.app.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class WidgetEventReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == WidgetUpdater.ACTION_TICK) WidgetUpdater.requestUpdate(context, goAsync())
    }
}
