/*
 * Lists widget background styles, each with a Russian display label.
 */
package com.taldanix.app.data

/** Стиль фона виджета. */
enum class WidgetBg(val label: String) {
    GRADIENT("Градиент"),
    SOLID("Цвет"),
    GLASS("Стекло")
}
