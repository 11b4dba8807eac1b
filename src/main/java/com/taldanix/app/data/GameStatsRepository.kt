/*
 * Keeps best game scores and tic-tac-toe tallies in a preferences DataStore and exposes them as a
 * flow of GameStats. save writes every field in one edit call. Reading maps the stored preferences
 * back into GameStats, and any key not yet stored reads as zero.
 */
package com.taldanix.app.data

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GameStatsRepository(context: Context) {

    /**
     * Taken from the application context, so the store is not tied to the lifetime of the context
     * that was passed in.
     */
    private val store = context.applicationContext.gamesStore

    val stats: Flow<GameStats> = store.data.map { p -> p.toStats() }

    suspend fun save(s: GameStats) {
        store.edit { p ->
            p[GKeys.reaction] = s.reactionBestMs
            p[GKeys.mem6] = s.memoryBest6
            p[GKeys.mem8] = s.memoryBest8
            p[GKeys.mem10] = s.memoryBest10
            p[GKeys.math] = s.mathBest
            p[GKeys.friendX] = s.tttFriendX
            p[GKeys.friendO] = s.tttFriendO
            p[GKeys.draws] = s.tttDraws
            p[GKeys.beat] = s.tttBeatCpu
            p[GKeys.lost] = s.tttLostToCpu
        }
    }

    /**
     * A key that was never saved, as on a fresh install, falls back to 0, so the first emission
     * reports every stat as zero.
     */
    private fun Preferences.toStats() = GameStats(
        reactionBestMs = this[GKeys.reaction] ?: 0,
        memoryBest6 = this[GKeys.mem6] ?: 0,
        memoryBest8 = this[GKeys.mem8] ?: 0,
        memoryBest10 = this[GKeys.mem10] ?: 0,
        mathBest = this[GKeys.math] ?: 0,
        tttFriendX = this[GKeys.friendX] ?: 0,
        tttFriendO = this[GKeys.friendO] ?: 0,
        tttDraws = this[GKeys.draws] ?: 0,
        tttBeatCpu = this[GKeys.beat] ?: 0,
        tttLostToCpu = this[GKeys.lost] ?: 0,
    )
}
