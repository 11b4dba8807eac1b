/*
 * Holds the app-wide preferences store and the default first-lesson start.
 */
@file:JvmName("ScheduleRepositoryKt")

package com.taldanix.app.data

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

internal val Context.prefsStore by preferencesDataStore(name = "taldanix_prefs")

/**
 * 510 minutes after midnight.
 */
const val DEFAULT_FIRST_START_MIN = 8 * 60 + 30 // 08:30
