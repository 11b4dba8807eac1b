/*
 * Launches the app: turns on edge-to-edge drawing with dark system bars on a transparent
 * background, then shows TaldaNixScreen as the activity's content.
 */
package com.taldanix.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.taldanix.app.ui.TaldaNixScreen

/**
 * Точка входа. Просто поднимает Compose-экран [TaldaNixScreen].
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // edge-to-edge: тёмный стиль системных баров с прозрачной подложкой
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(0),
            navigationBarStyle = SystemBarStyle.dark(0),
        )
        // The content is set after the bar styling, so the UI draws under the bars from the start.
        setContent { TaldaNixScreen() }
    }
}
