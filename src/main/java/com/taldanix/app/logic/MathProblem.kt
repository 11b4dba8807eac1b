/*
 * Holds one generated question, its answer choices, and the correct choice's position.
 */
package com.taldanix.app.logic

data class MathProblem(
    /** Выражение целиком, напр. «7 × 6». */
    val text: String,
    val options: List<Int>,
    val correctIndex: Int,
)
