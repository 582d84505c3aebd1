/*
 * Room database for event content that hands out one DAO per kind of data and carries the schema
 * migrations from version 2 up to 7. The companion's databaseFile flow holds the file a database
 * is built from; RoomDatabaseHelper collects it and builds a fresh instance with these migrations
 * whenever it changes. Every migration only adds columns or a table, so rows already stored
 * survive an upgrade.
 */
package com.allevan.event.dao

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.allevan.event.activity.data.database.ActivityDao
import com.allevan.event.activity.data.database.ActivityEntity
import com.allevan.event.performers.data.database.PerformerDao
import com.allevan.event.performers.data.database.PerformerEntity
import com.allevan.event.stage.data.StageDao
import com.allevan.event.stage.data.StageEntity
import com.allevan.event.timeSlot.data.database.TimeSlotDao
import com.allevan.event.timeSlot.data.database.TimeSlotEntity
import kotlinx.coroutines.flow.MutableStateFlow
import java.io.File

@Database(
    entities = [
        ActivityEntity::class,
        com.allevan.event.scheduleItem.data.database.ScheduleItemEntity::class,
        StageEntity::class,
        TimeSlotEntity::class,
        PerformerEntity::class,
    ],
    version = 7,
    exportSchema = false,
)
@TypeConverters(ListConverters::class)
abstract class EventDatabase : RoomDatabase() {

    abstract val activityDao: ActivityDao

    abstract val performersDao: PerformerDao

    abstract val scheduleItemDao: com.allevan.event.scheduleItem.data.database.ScheduleItemDao

    abstract val stageDao: StageDao

    abstract val timeSlotDao: TimeSlotDao

    /**
     * This ScheduleItemDao is a different interface from the one behind scheduleItemDao, so both
     * are written with full package names to tell them apart.
     */
    abstract val eventDao: com.allevan.event.data.database.ScheduleItemDao

    companion object {
        // Source file the database is (re)built from; null builds it without a prepackaged file
        val databaseFile = MutableStateFlow<File?>(null)

        /**
         * SQLite rejects adding a NOT NULL column without a default, so existing rows get '[]' for
         * tags.
         */
        val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE ContentActivityEntity ADD COLUMN tags TEXT NOT NULL DEFAULT '[]'")
                database.execSQL("ALTER TABLE ScheduleItemEntity ADD COLUMN tags TEXT NOT NULL DEFAULT '[]'")
                database.execSQL("ALTER TABLE StageEntity ADD COLUMN tags TEXT NOT NULL DEFAULT '[]'")
            }
        }

        /**
         * The column is nullable, so existing rows read null and no default is needed.
         */
        val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE StageEntity ADD COLUMN stageDetailLink TEXT")
            }
        }

        val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE ContentActivityEntity ADD COLUMN activityOrder INTEGER")
            }
        }

        val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE StageEntity ADD COLUMN stageOrder INTEGER")
            }
        }

        /**
         * Creates the performer table and links schedule items to performers through a list
         * column.
         */
        val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // `order` is quoted because ORDER is an SQL keyword.
                database.execSQL(
                    "CREATE TABLE `PerformerEntity` (" +
                            "`id` TEXT NOT NULL, " +
                            "`name` TEXT NOT NULL, " +
                            "`subtitle` TEXT, " +
                            "`description` TEXT, " +
                            "`order` INTEGER, " +
                            "`photos` TEXT NOT NULL, " +
                            "`tags` TEXT NOT NULL, " +
                            "PRIMARY KEY(`id`))"
                )

                // Existing schedule items start with no performers, through the '[]' default.
                database.execSQL("ALTER TABLE ScheduleItemEntity ADD COLUMN performerIds TEXT NOT NULL DEFAULT '[]'")
            }
        }
    }

}
