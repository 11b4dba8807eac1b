/*
 * Provides the Context-bound preferences DataStore for theme settings and a helper that turns a
 * stored name back into an enum constant.
 */
package com.taldanix.app.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

internal val Context.themeStore: DataStore<Preferences> by preferencesDataStore(name = "taldanix_theme")

/**
 * Matching is exact and case-sensitive, so an unrecognized name such as "solid" returns default.
 */
private inline fun <reified E : Enum<E>> enumOr(name: String, default: E): E =
    enumValues<E>().firstOrNull { it.name == name } ?: default
