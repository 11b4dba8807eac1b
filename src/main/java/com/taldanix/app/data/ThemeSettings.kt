package com.taldanix.app.data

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
    val widgetDarkText: Boolean = false
    ,
    val widgetStyle: WidgetStyle = WidgetStyle.NEON
)
