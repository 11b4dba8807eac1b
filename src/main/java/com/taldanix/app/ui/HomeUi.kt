/*
 * Bundles a timestamp, the computed ClassState and today's slot instances into one immutable
 * value.
 */
package com.taldanix.app.ui

import com.taldanix.app.data.SlotInstance
import com.taldanix.app.logic.ClassState
import java.time.LocalDateTime

data class HomeUi(
    val now: LocalDateTime,
    val state: ClassState,
    val today: List<SlotInstance>,
)
