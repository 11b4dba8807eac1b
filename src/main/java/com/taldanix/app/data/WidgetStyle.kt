/*
 * Enumerates the visual styles a widget card can take, each constant carrying a display label;
 * labels mix Russian and English text.
 */
package com.taldanix.app.data

/** Визуальный стиль карточки виджета. */
enum class WidgetStyle(val label: String) {
    CLASSIC("Классика"),
    NEON("Neon"),
    GLASS("Glass"),
    MINIMAL("Minimal"),
    CYBER("Cyber"),
    NATURE("Nature"),
    LIQUID("Liquid"),
    DARK_FANTASY("Dark Fantasy"),
    RETRO("Retro"),
    ELEGANT("Elegant"),
    SPACE("Space")
}
