package com.taldanix.app.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

// Ordered lessons of a weekday. orderIndex defines the order; durations and
// break-after come from here.
@Entity(tableName = "lessons")
data class LessonEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val dayOfWeek: Int,
    val orderIndex: Int,
    val subject: String,
    val durationMin: Int,
    val breakAfterMin: Int
)
