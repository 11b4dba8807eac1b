/*
 * Builds random multiple-choice arithmetic questions: generate picks an operation, draws operands
 * from a level-scaled range, then adds three distinct non-negative wrong answers and shuffles all
 * four.
 */
package com.taldanix.app.logic

import kotlin.random.Random

/**
 * Генератор арифметических задач. Уровень масштабирует диапазон чисел
 * и набор операций; неверные варианты берутся в пределах ±10 от ответа.
 */
object MathLogic {

    fun generate(level: Int, rnd: Random = Random.Default): MathProblem {
        // Level is clamped to 0..10, so the upper operand bound runs from 9 at level 0 to 89 at
        // level 10; level 3 gives 33.
        val max = 9 + level.coerceIn(0, 10) * 8          // 9 .. 89
        val ops = if (level < 2) 2 else 3                 // на простом — только + и −
        val a: Int
        val b: Int
        val answer: Int
        val sign: String
        when (rnd.nextInt(ops)) {
            0 -> {
                a = rnd.nextInt(2, max + 1); b = rnd.nextInt(2, max + 1)
                answer = a + b; sign = "+"
            }
            1 -> {
                // b stays below a, so the difference is always at least 1.
                a = rnd.nextInt(3, max + 1); b = rnd.nextInt(1, a)
                answer = a - b; sign = "−"
            }
            else -> {
                // Multiplication ignores max: at level 3 a is drawn from 2..6 and b from 2..9,
                // because nextInt excludes its upper bound.
                a = rnd.nextInt(2, 4 + level.coerceIn(0, 8)); b = rnd.nextInt(2, 10)
                answer = a * b; sign = "×"
            }
        }

        val options = linkedSetOf(answer)
        // The set drops repeated draws, and the loop keeps drawing until there are four distinct
        // values.
        while (options.size < 4) {
            val distractor = answer + rnd.nextInt(-10, 11)
            if (distractor >= 0) options.add(distractor)
        }
        val shuffled = options.toList().shuffled(rnd)
        return MathProblem(
            text = "$a $sign $b",
            options = shuffled,
            correctIndex = shuffled.indexOf(answer),
        )
    }
}
