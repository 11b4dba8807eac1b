/*
 * App-wide font family options, each holding only its Russian display label.
 */
package com.taldanix.app.data

/** Выбор семейства шрифта по всему приложению. */
enum class FontChoice(val label: String) {
    SANS("Обычный"),
    SERIF("Серифный"),
    MONO("Моно"),
    CURSIVE("Рукописный"),
}
