/*
 * Gives each of four games a display title, an emoji and a short Russian description, with
 * constants in declaration order.
 */
package com.taldanix.app.ui.games

enum class GameId(val title: String, val emoji: String, val blurb: String) {
    REACTION("Reaction", "⚡", "Проверь скорость реакции"),
    MEMORY("Memory", "🧠", "Найди все пары"),
    MATH("Quick Math", "➕", "30 секунд примеров"),
    TTT("Tic-Tac-Toe", "❌", "Крестики-нолики")
}
