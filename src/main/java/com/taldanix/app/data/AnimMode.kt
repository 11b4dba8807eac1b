/*
 * Animation intensity choices, each with a Russian label and a scale factor; OFF uses 0.
 */
package com.taldanix.app.data

/** Интенсивность анимаций интерфейса. */
enum class AnimMode(val label: String, val scale: Float) {
    OFF("Выкл", 0f),
    NORMAL("Обычные", 1f),
    SLOW("Плавные", 1.7f),
}
