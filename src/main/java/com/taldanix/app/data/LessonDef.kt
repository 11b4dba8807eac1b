package com.taldanix.app.data

/** A lesson within a day template: how long it runs and the break that follows it. */
data class LessonDef(
    val subject: String,
    val durationMin: Int,
    val breakAfterMin: Int,
)
