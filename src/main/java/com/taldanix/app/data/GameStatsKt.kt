/*
 * Adds a Context extension that opens the single preferences DataStore named taldanix_games.
 */
@file:JvmName("GameStatsKt")

package com.taldanix.app.data

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

internal val Context.gamesStore by preferencesDataStore(name = "taldanix_games")
