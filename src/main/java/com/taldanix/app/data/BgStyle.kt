/*
 * Background style choices, each holding only the Russian label shown to the user.
 */
package com.taldanix.app.data

/** Стиль фона приложения. */
enum class BgStyle(val label: String) {
    SOLID("Цвет"),
    GRADIENT("Градиент"),
    AURORA("Сияние"),
}
