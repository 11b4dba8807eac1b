/*
 * Lazily builds one shared Room database over the day settings and lessons tables and exposes its
 * schedule DAO to callers of get.
 */
package com.taldanix.app.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

// Local persistence (Room). Holds the weekly template: one DaySettings row per
// weekday and an ordered list of LessonEntity rows for that day.
@Database(
    entities = [DaySettingsEntity::class, LessonEntity::class],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun scheduleDao(): ScheduleDao

    companion object {
        @Volatile private var instance: AppDatabase? = null

        fun get(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building a database, and the application context keeps an activity from
                // being held.
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "taldanix.db"
                ).build().also { instance = it }
            }
    }
}
