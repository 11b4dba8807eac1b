/*
 * Room DAO for the weekly template: Flow queries stream all day settings and all lessons sorted by
 * day then orderIndex, suspend queries read a single day, and replaceDay rewrites one day inside a
 * transaction.
 */
package com.taldanix.app.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
abstract class ScheduleDao {

    // ── Day settings ──────────────────────────────────────────────────────
    @Query("SELECT * FROM day_settings")
    abstract fun observeDays(): Flow<List<DaySettingsEntity>>

    @Query("SELECT * FROM day_settings WHERE dayOfWeek = :day")
    abstract suspend fun getDay(day: Int): DaySettingsEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun putDay(settings: DaySettingsEntity)

    // ── Lessons ───────────────────────────────────────────────────────────
    @Query("SELECT * FROM lessons ORDER BY dayOfWeek, orderIndex")
    abstract fun observeLessons(): Flow<List<LessonEntity>>

    @Query("SELECT * FROM lessons WHERE dayOfWeek = :day ORDER BY orderIndex")
    abstract suspend fun getLessons(day: Int): List<LessonEntity>

    @Insert
    abstract suspend fun putLessons(lessons: List<LessonEntity>)

    @Query("DELETE FROM lessons WHERE dayOfWeek = :day")
    abstract suspend fun clearLessons(day: Int)

    // Replaces a whole day atomically: lessons + its settings.
    @Transaction
    open suspend fun replaceDay(day: Int, firstStartMin: Int, lessons: List<LessonEntity>) {
        clearLessons(day)
        putDay(DaySettingsEntity(day, firstStartMin))
        putLessons(lessons)
    }
}
