/*
 * Keeps the current EventDatabase in a state flow and builds a new one each time
 * EventDatabase.databaseFile changes. Observers get null until the first build finishes, and the
 * collection lasts as long as the given scope.
 */
package com.allevan.event.dao

import android.content.Context
import androidx.room.Room
import com.allevan.toolkit.logging.logDebug
import com.allevan.toolkit.appInstance
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import java.io.File

internal class RoomDatabaseHelper(
    private val context: Context,
    eventDatabaseScope: CoroutineScope,
) : EventDatabaseProvider {

    private val databaseFlow = MutableStateFlow<EventDatabase?>(null)

    init {
        // Rebuild the database each time a new source file is published
        eventDatabaseScope.launch {
            // A StateFlow emits its current value on collect, so the first database is built at
            // once. An equal value published again is skipped. The replaced database is closed
            // before its file makes way for the new one.
            EventDatabase.databaseFile.collect {
                databaseFlow.value?.close()
                databaseFlow.value = createDatabase(it)
            }
        }
    }

    override fun observeDatabase(): Flow<EventDatabase?> {
        // A read-only view, so callers cannot swap the database.
        return databaseFlow.asStateFlow()
    }

    private fun createDatabase(file: File?): EventDatabase {
        appInstance().logger.logDebug("Creating Event database from file $file")

        val databaseBuilder = Room.databaseBuilder(
            context,
            EventDatabase::class.java,
            "event-database"
        )
            .addMigrations(
                EventDatabase.MIGRATION_2_3,
                EventDatabase.MIGRATION_3_4,
                EventDatabase.MIGRATION_4_5,
                EventDatabase.MIGRATION_5_6,
                EventDatabase.MIGRATION_6_7,
            )
        // With no file, Room opens or creates "event-database" on its own. Room copies a file only
        // when no database exists, so the one built from an earlier file is deleted first.
        if (file != null) {
            context.deleteDatabase("event-database")
            databaseBuilder.createFromFile(file)
        }
        return databaseBuilder.build()
    }
}
