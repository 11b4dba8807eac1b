/*
 * Stores and reloads the app's theme and widget appearance settings through a Preferences
 * DataStore taken from the application context. Enum fields are written as their constant names
 * and read back by matching those names, while the other fields are stored directly. Reads come
 * through a flow that rebuilds a complete ThemeSettings each time the store changes.
 */
package com.taldanix.app.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class ThemeRepository(context: Context) {
    /**
     * Using applicationContext keeps the store from holding on to a short-lived context such as an
     * Activity.
     */
    private val store: DataStore<Preferences> = context.applicationContext.themeStore

    /**
     * Each new snapshot of the store is mapped through toSettings, so collectors always receive a
     * fully populated object.
     */
    val settings: Flow<ThemeSettings> = store.data.map { toSettings(it) }

    suspend fun save(s: ThemeSettings) {
        // DataStore's edit applies all of these writes as one atomic transaction and suspends
        // until they are persisted.
        store.edit { p ->
            p[Keys.themeId] = s.themeId
            // Enums are stored by name, so renaming a constant makes previously saved values fall
            // back to the default when read.
            p[Keys.cardShape] = s.cardShape.name
            p[Keys.font] = s.font.name
            p[Keys.cardAlpha] = s.cardAlpha
            p[Keys.bgStyle] = s.bgStyle.name
            p[Keys.animation] = s.animation.name
            p[Keys.customBg] = s.customBg
            p[Keys.customAccent] = s.customAccent
            p[Keys.customAccent2] = s.customAccent2
            p[Keys.widgetTheme] = s.widgetThemeId
            p[Keys.widgetBg] = s.widgetBg.name
            p[Keys.widgetAlpha] = s.widgetAlpha
            p[Keys.widgetCorner] = s.widgetCorner.name
            p[Keys.widgetTextScale] = s.widgetTextScale
            p[Keys.widgetDarkText] = s.widgetDarkText
            p[Keys.widgetStyle] = s.widgetStyle.name
        }
    }

    /** Missing or unknown stored values fall back to the defaults of [ThemeSettings]. */
    private fun toSettings(p: Preferences): ThemeSettings {
        // The defaults fill gaps: if the stored cardShape name matches no CardShape constant,
        // firstOrNull yields null and d.cardShape is used.
        val d = ThemeSettings()
        return ThemeSettings(
            themeId = p[Keys.themeId] ?: d.themeId,
            cardShape = CardShape.values().firstOrNull { it.name == p[Keys.cardShape] } ?: d.cardShape,
            font = FontChoice.values().firstOrNull { it.name == p[Keys.font] } ?: d.font,
            cardAlpha = p[Keys.cardAlpha] ?: d.cardAlpha,
            bgStyle = BgStyle.values().firstOrNull { it.name == p[Keys.bgStyle] } ?: d.bgStyle,
            animation = AnimMode.values().firstOrNull { it.name == p[Keys.animation] } ?: d.animation,
            customBg = p[Keys.customBg] ?: d.customBg,
            customAccent = p[Keys.customAccent] ?: d.customAccent,
            customAccent2 = p[Keys.customAccent2] ?: d.customAccent2,
            widgetThemeId = p[Keys.widgetTheme] ?: d.widgetThemeId,
            widgetBg = WidgetBg.values().firstOrNull { it.name == p[Keys.widgetBg] } ?: d.widgetBg,
            widgetAlpha = p[Keys.widgetAlpha] ?: d.widgetAlpha,
            widgetCorner = CardShape.values().firstOrNull { it.name == p[Keys.widgetCorner] } ?: d.widgetCorner,
            widgetTextScale = p[Keys.widgetTextScale] ?: d.widgetTextScale,
            widgetDarkText = p[Keys.widgetDarkText] ?: d.widgetDarkText,
            widgetStyle = WidgetStyle.values().firstOrNull { it.name == p[Keys.widgetStyle] } ?: d.widgetStyle
        )
    }
}
