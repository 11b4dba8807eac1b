/*
 * Declares the typed preference keys for app appearance settings and widget settings. The type of
 * each key decides what can be stored under it: strings for named choices, floats for alpha and
 * scale, ints for the custom values, and a boolean for the dark-text flag.
 */
package com.taldanix.app.data

import androidx.datastore.preferences.core.PreferencesKeys

internal object Keys {
    val themeId = PreferencesKeys.stringKey("theme_id")
    val cardShape = PreferencesKeys.stringKey("card_shape")
    val font = PreferencesKeys.stringKey("font")
    val cardAlpha = PreferencesKeys.floatKey("card_alpha")
    val bgStyle = PreferencesKeys.stringKey("bg_style")
    val animation = PreferencesKeys.stringKey("animation")

    val customBg = PreferencesKeys.intKey("custom_bg")
    val customAccent = PreferencesKeys.intKey("custom_accent")
    val customAccent2 = PreferencesKeys.intKey("custom_accent2")

    /**
     * The widget has its own keys, separate from the theme keys above, so it can be styled apart
     * from the app.
     */
    val widgetTheme = PreferencesKeys.stringKey("widget_theme")
    val widgetBg = PreferencesKeys.stringKey("widget_bg")
    val widgetAlpha = PreferencesKeys.floatKey("widget_alpha")
    val widgetCorner = PreferencesKeys.stringKey("widget_corner")
    val widgetTextScale = PreferencesKeys.floatKey("widget_text_scale")
    val widgetDarkText = PreferencesKeys.booleanKey("widget_dark_text")
    val widgetStyle = PreferencesKeys.stringKey("widget_style")
}
