/*
 * Corner presets from square to pill: scale rises from 0.15 to 1.6, and widgetDp rises from 4 to
 * 40.
 */
package com.taldanix.app.data

/** Скругление карточек: от квадрата до капсулы. */
enum class CardShape(val label: String, val scale: Float, val widgetDp: Int) {
    SQUARE("Квадрат", 0.15f, 4),
    SOFT("Мягкие", 0.55f, 14),
    ROUND("Круглые", 1.0f, 28),
    PILL("Капсулы", 1.6f, 40),
}
