package com.taldanix.app.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * Настройки вида приложения.
 */
data class ThemeSettings(
    val themeId: String = "midnight",
    val cardShape: CardShape = CardShape.ROUND,
    val font: FontChoice = FontChoice.SANS,
    val cardAlpha: Float = 1f,
    val bgStyle: BgStyle = BgStyle.GRADIENT,
    val animation: AnimMode = AnimMode.NORMAL,
    // Пользовательские цвета (ARGB как Int)
    val customBg: Int = 0xFF0F172A.toInt(),
    val customAccent: Int = 0xFFF472B6.toInt(),
    val customAccent2: Int = 0xFF60A5FA.toInt(),
    // Настройки виджета.
    val widgetThemeId: String = "app",
    val widgetBg: WidgetBg = WidgetBg.GRADIENT,
    val widgetAlpha: Float = 1f,
    val widgetCorner: CardShape = CardShape.ROUND,
    val widgetTextScale: Float = 1f,
    val widgetDarkText: Boolean = false,
    val widgetStyle: WidgetStyle = WidgetStyle.NEON
)

/*
 * Provides the Context-bound preferences DataStore for theme settings and a helper that turns a
 * stored name back into an enum constant.
 */
internal val Context.themeStore: DataStore<Preferences> by preferencesDataStore(name = "taldanix_theme")

/**
 * Matching is exact and case-sensitive, so an unrecognized name such as "solid" returns default.
 */
private inline fun <reified E : Enum<E>> enumOr(name: String, default: E): E =
    enumValues<E>().firstOrNull { it.name == name } ?: default
