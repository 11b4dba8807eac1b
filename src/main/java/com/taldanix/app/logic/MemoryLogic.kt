/*
 * Builds a shuffled card list for a pairs-matching game, with each chosen face appearing exactly
 * twice.
 */
package com.taldanix.app.logic

/**
 * Колода «Память»: N пар одинаковых эмодзи, перемешанных в случайном порядке.
 * Размер поля задаётся количеством пар.
 */
object MemoryLogic {

    /** Палитра эмодзи, из которой берутся пары. */
    private val FACES = listOf(
        "\uD83C\uDF4E", "\uD83D\uDE80", "\uD83C\uDFB8", "\uD83D\uDC31", "\uD83C\uDF35",
        "\uD83C\uDF55", "\u26BD", "\uD83C\uDFB2", "\uD83C\uDF19", "\uD83D\uDD25",
    )

    /** Перемешанная колода из [pairs] пар; число пар ограничено от 2 до размера палитры. */
    fun deck(pairs: Int): List<String> {
        // A request for 20 pairs is clamped to 10, which gives 20 cards. A request for 0 pairs
        // gives 2 pairs.
        val chosen = FACES.shuffled().take(pairs.coerceIn(2, FACES.size))
        return (chosen + chosen).shuffled()
    }
}
