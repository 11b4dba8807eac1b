package com.taldanix.app.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

// One row per weekday that has a plan.
// firstStartMin: minutes when the first lesson starts.
@Entity(tableName = "day_settings")
data class DaySettingsEntity(
    @PrimaryKey val dayOfWeek: Int,
    val firstStartMin: Int
)
