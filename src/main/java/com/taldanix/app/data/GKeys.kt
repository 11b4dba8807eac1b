/*
 * Integer preference keys for mini-game records and tic-tac-toe tallies. The memory game has a
 * separate key for each board size of 6, 8 and 10 pairs. The object is internal to the module, so
 * only the app's own code can reach these keys.
 */
package com.taldanix.app.data

import androidx.datastore.preferences.core.intPreferencesKey

/** Ключи собственного DataStore мини-игр. */
internal object GKeys {
    val reaction = intPreferencesKey("reaction_best")    // рекорд реакции, мс
    val mem6 = intPreferencesKey("memory_best_6")        // лучший итог памяти, 6 пар
    val mem8 = intPreferencesKey("memory_best_8")
    val mem10 = intPreferencesKey("memory_best_10")
    val math = intPreferencesKey("math_best")            // рекорд в математике
    val friendX = intPreferencesKey("ttt_friend_x")      // вдвоём: счёт по крестикам
    val friendO = intPreferencesKey("ttt_friend_o")      // вдвоём: счёт по ноликам
    val draws = intPreferencesKey("ttt_draws")           // вдвоём: ничьи
    val beat = intPreferencesKey("ttt_beat_cpu")         // vs CPU: обыграл
    val lost = intPreferencesKey("ttt_lost_cpu")         // vs CPU: CPU обыграл
}
