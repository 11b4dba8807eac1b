/*
 * Lists the tabs, each with a Russian label, an emoji and an integer stage.
 */
package com.taldanix.app.ui

enum class Tab(val label: String, val emoji: String, val stage: Int) {
    Home("Главная", "🏠", 1),
    Schedule("Расписание", "📅", 2),
    Widgets("Виджеты", "🧩", 3),
    Themes("Темы", "🎨", 4),
    Games("Игры", "🎮", 5),
    Settings("Настройки", "⚙️", 7),
}
