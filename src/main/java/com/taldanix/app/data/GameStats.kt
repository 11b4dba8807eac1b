/*
 * Snapshot of the mini-game records and tic-tac-toe counts, each defaulting to 0.
 */
package com.taldanix.app.data

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

data class GameStats(
    val reactionBestMs: Int = 0,
    val memoryBest6: Int = 0,
    val memoryBest8: Int = 0,
    val memoryBest10: Int = 0,
    val mathBest: Int = 0,
    val tttFriendX: Int = 0,
    val tttFriendO: Int = 0,
    val tttDraws: Int = 0,
    val tttBeatCpu: Int = 0,
    val tttLostToCpu: Int = 0,
) {
    /**
     * Any pair count other than 6 or 8, for example 7 or 12, falls back to the 10-pair record.
     */
    fun memoryBestFor(pairs: Int): Int = when (pairs) {
        6 -> memoryBest6
        8 -> memoryBest8
        else -> memoryBest10
    }
}

/*
 * Adds a Context extension that opens the single preferences DataStore named taldanix_games.
 */
internal val Context.gamesStore by preferencesDataStore(name = "taldanix_games")
