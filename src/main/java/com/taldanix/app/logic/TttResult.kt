/*
 * Holds the winner and winning line (both null otherwise), and whether the board is full.
 */
package com.taldanix.app.logic

data class TttResult(val winner: Mark?, val line: List<Int>?, val full: Boolean)
