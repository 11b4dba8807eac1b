/*
 * Declares the typed preference keys for app appearance settings and widget settings. The type of
 * each key decides what can be stored under it: strings for named choices, floats for alpha and
 * scale, ints for the custom values, and a boolean for the dark-text flag.
 */
package com.taldanix.app.data

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

internal object Keys {
    val themeId = stringPreferencesKey("theme_id")
    val cardShape = stringPreferencesKey("card_shape")
    val font = stringPreferencesKey("font")
    val cardAlpha = floatPreferencesKey("card_alpha")
    val bgStyle = stringPreferencesKey("bg_style")
    val animation = stringPreferencesKey("animation")

    val customBg = intPreferencesKey("custom_bg")
    val customAccent = intPreferencesKey("custom_accent")
    val customAccent2 = intPreferencesKey("custom_accent2")

    /**
     * The widget has its own keys, separate from the theme keys above, so it can be styled apart
     * from the app.
     */
    val widgetTheme = stringPreferencesKey("widget_theme")
    val widgetBg = stringPreferencesKey("widget_bg")
    val widgetAlpha = floatPreferencesKey("widget_alpha")
    val widgetCorner = stringPreferencesKey("widget_corner")
    val widgetTextScale = floatPreferencesKey("widget_text_scale")
    val widgetDarkText = booleanPreferencesKey("widget_dark_text")
    val widgetStyle = stringPreferencesKey("widget_style")
}
