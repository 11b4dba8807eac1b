package com.taldanix.app.data

import java.time.LocalDateTime

/** A concrete occurrence of a slot on a date. */
data class SlotInstance(
    val index: Int,
    val subject: String,
    val start: LocalDateTime,
    val end: LocalDateTime
)
