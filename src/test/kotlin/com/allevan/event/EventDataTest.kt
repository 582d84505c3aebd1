/*
 * Checks that the event recipe writes its JSON into the event database and that the repositories
 * read it back. It also checks that an old version-2 database file is migrated when the database
 * file is switched. The repositories expose Flows. awaitFirst blocks for up to ten seconds for the
 * first emission that passes a predicate, which lets a check skip values from the database that
 * was current before the new content arrived.
 */
package com.allevan.event

import android.database.sqlite.SQLiteDatabase
import com.allevan.app.archive
import com.allevan.app.awaitStartContent
import com.allevan.core.content.manager.ContentManager
import com.allevan.event.activity.data.repository.ActivityRepository
import com.allevan.event.dao.EventDatabase
import com.allevan.event.dao.EventDatabaseProvider
import com.allevan.event.data.repository.TimedScheduleItemRepository
import com.allevan.event.performers.data.repository.PerformerRepositoryImpl
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.resolver.get
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventDataTest {
    @Before
    fun start() = awaitStartContent()

    /** The flow's first value that [accept] takes, as the new database arrives. */
    private fun <T> Flow<T>.awaitFirst(accept: (T) -> Boolean): T = runBlocking { withTimeout(10_000) { first(accept) } }

    @Test
    fun eventRecipeFillsTheRepositories() {
        // Three performers (c has no tags), two activities, and two schedule items for activity 7
        // that both include performer b. On the same day, Early starts at 15:00 and Late at 21:00,
        // with Late listed first.
        val event = """{
          "stages": [{"id": 1, "name": "Main"}],
          "performers": [{"id": "a", "name": "Ann Rocks", "tags": ["pop"]}, {"id": "b", "name": "Bo", "tags": ["rock"]}, {"id": "c", "name": "Cy"}],
          "activities": [{"id": 7, "name": "Show", "tags": ["music", "night"]}, {"id": 8, "name": "Lunch", "tags": ["food"]}],
          "scheduleItems": [
            {"id": 1, "activityId": 7, "stageId": 1, "name": "Late", "performerIds": ["b"],
             "timeSlots": [{"id": 11, "day": "2026-08-01T00:00Z", "start": "2026-08-01T21:00Z"}]},
            {"id": 2, "activityId": 7, "name": "Early", "performerIds": ["b", "a"],
             "timeSlots": [{"id": 12, "day": "2026-08-01T00:00Z", "start": "2026-08-01T15:00Z"}]}
          ]}"""
        runBlocking { appInstance().get<ContentManager>().load(archive("event/config.json" to event)) }
        // A repository built directly on the resolved database provider, running its queries on
        // Dispatchers.IO.
        val performers = PerformerRepositoryImpl(appInstance().get<EventDatabaseProvider>(), Dispatchers.IO)
        // The expected result has b matching by its tag and a by its name, Ann Rocks. Ids are
        // sorted because this assertion does not fix the order.
        assertEquals(listOf("a", "b"), performers.searchPerformers("rock").awaitFirst { it.isNotEmpty() }.map { it.id }.sorted())
        // Accepts the first emission even if it is empty; c has no tags, so it must be found by
        // its name alone.
        assertEquals(listOf("c"), performers.searchPerformers("Cy").awaitFirst { true }.map { it.id })
        // Early comes back before Late, the reverse of their order in the JSON, matching their
        // start times.
        val items = appInstance().get<TimedScheduleItemRepository>().getTimedScheduleItemsForPerformer("b").awaitFirst { it.size == 2 }
        assertEquals(listOf("Early", "Late"), items.map { it.scheduleItem.name })
        // Only activity 7 has the night tag, and its tags keep their listed order.
        val activities = appInstance().get<ActivityRepository>().getActivitiesForTag("night").awaitFirst { it.isNotEmpty() }
        assertEquals(listOf(listOf("music", "night")), activities.map { it.tags })
    }

    @Test
    fun migrationsRunFromVersionTwo() {
        // Writes a database by hand with version-2 tables and one activity row, then marks it as
        // version 2 so that opening it runs the migrations from there.
        val file = File(Files.createTempDirectory("db").toFile(), "event-v2.db")
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE ContentActivityEntity (id INTEGER NOT NULL, name TEXT NOT NULL, subtitle TEXT, description TEXT, photos TEXT NOT NULL, PRIMARY KEY(id))")
            db.execSQL("CREATE TABLE ScheduleItemEntity (scheduleId INTEGER NOT NULL, activityId INTEGER NOT NULL, stageId INTEGER, name TEXT NOT NULL, subtitle TEXT, description TEXT, photos TEXT NOT NULL, PRIMARY KEY(scheduleId))")
            db.execSQL("CREATE TABLE StageEntity (id INTEGER NOT NULL, name TEXT NOT NULL, PRIMARY KEY(id))")
            db.execSQL("CREATE TABLE TimeSlotEntity (timeSlotId INTEGER NOT NULL, scheduleId INTEGER NOT NULL, dayOfEvent TEXT NOT NULL, startDate TEXT, endDate TEXT, PRIMARY KEY(timeSlotId))")
            db.execSQL("INSERT INTO ContentActivityEntity VALUES (5, 'Old show', NULL, NULL, '[]')")
            db.version = 2
        }
        // The shipped content's database is in use, so a database stands under the fixed name.
        appInstance().get<ActivityRepository>().getActivitiesForTag(null).awaitFirst { it.isNotEmpty() }
        // Pointing databaseFile at the old file makes the repository emit from the migrated
        // database. Activity 5 was stored without a tags column and must come back with an empty
        // tag list.
        EventDatabase.databaseFile.value = file
        val activities = appInstance().get<ActivityRepository>().getActivitiesForTag(null).awaitFirst { list -> list.any { it.id == 5L } }
        // single() also shows that the migrated file holds only the one activity row.
        assertEquals(emptyList<String>(), activities.single().tags)
    }
}
