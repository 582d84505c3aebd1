/*
 * Turns a content's event JSON into a Room database file and applies it. processContent runs the
 * base processing, decodes the config file in contentDirectory and writes all of its lists into a
 * fresh event.db there in one transaction; applyContent later points EventDatabase.databaseFile at
 * that file and publishes the content's feature info and reminders in the configuration holder.
 * applyContent expects processContent to have written the file for the same directory.
 */
package com.allevan.event.recipe

import android.content.Context
import androidx.room.Room
import com.allevan.core.content.recipe.ContentRecipeBase
import com.allevan.core.content.recipe.ContentRecipeKey
import com.allevan.core.content.recipe.jsonDecoder
import com.allevan.core.content.recipe.jsonWriter
import com.allevan.event.activity.data.database.ActivityEntity
import com.allevan.event.dao.EventDatabase
import com.allevan.event.performers.content.ContentPerformer
import com.allevan.event.performers.content.toEntity
import com.allevan.event.scheduleItem.data.database.ScheduleItemEntity
import com.allevan.event.stage.data.StageEntity
import com.allevan.event.timeSlot.data.database.TimeSlotEntity
import java.io.File
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/** The event's data in the content (folder "event"). */
@Serializable
data class EventContent(
    val stages: List<ContentStage> = emptyList(),
    val performers: List<ContentPerformer> = emptyList(),
    val activities: List<ContentEventActivity> = emptyList(),
    val scheduleItems: List<ContentScheduleItem> = emptyList(),
    val featureInfo: EventConfiguration.Feature? = null,
    val reminders: EventConfiguration.Reminders? = null,
) {
    @Serializable
    data class ContentStage(val id: Long, val name: String, val tags: List<String> = emptyList(), val stageDetailLink: String? = null, val order: Int? = null)

    @Serializable
    data class ContentEventActivity(
        val id: Long,
        val name: String,
        val subtitle: String? = null,
        val description: String? = null,
        val photos: List<String> = emptyList(),
        val tags: List<String> = emptyList(),
        val order: Int? = null,
    )

    /** A schedule item with its time slots: day, start and end as ISO date-times. */
    @Serializable
    data class ContentScheduleItem(
        val id: Long,
        val activityId: Long,
        val stageId: Long? = null,
        val name: String,
        val subtitle: String? = null,
        val description: String? = null,
        val photos: List<String> = emptyList(),
        val tags: List<String> = emptyList(),
        val performerIds: List<String> = emptyList(),
        val timeSlots: List<ContentTimeSlot> = emptyList(),
    )

    /**
     * start and end may be absent and are stored as the strings given, unparsed.
     */
    @Serializable
    data class ContentTimeSlot(val id: Long, val day: String, val start: String? = null, val end: String? = null)
}

/**
 * Builds the event database of a content: processing fills a new database file in the recipe's folder from
 * the event data; applying makes it the event database, and the content's settings the event's configuration.
 */
class EventDataRecipe(
    private val context: Context,
    json: Json,
    private val configurationHolder: EventConfigurationHolder,
) : ContentRecipeBase<EventContent>(
    jsonDecoder(EventContent.serializer(), json),
    jsonWriter(EventContent.serializer(), json),
) {
    override val key: ContentRecipeKey = ContentRecipeKey("Event", 1, 0)
    override val name: String = "event"

    override suspend fun processContent(unarchivedDirectory: File, contentDirectory: File) {
        // The base processing runs before the config file is read from contentDirectory.
        super.processContent(unarchivedDirectory, contentDirectory)
        // A decode failure throws here, before the old database file is touched.
        val content = decode(contentDirectory.getConfigFile().readText())
        // Deleting any earlier file makes the build start from an empty database rather than add
        // to old rows.
        val file = File(contentDirectory, DATABASE_FILE).apply { delete() }
        val database = Room.databaseBuilder(context, EventDatabase::class.java, file.path).build()
        try {
            // All inserts commit together; an exception inside rolls the transaction back, so no
            // half-filled tables remain.
            database.runInTransaction {
                database.stageDao.insertAll(content.stages.map { StageEntity(it.id, it.name, it.tags, it.stageDetailLink, it.order) })
                database.performersDao.insertAll(content.performers.map { it.toEntity() })
                database.activityDao.insertAll(
                    content.activities.map { ActivityEntity(it.id, it.name, it.subtitle, it.description, it.photos, it.tags, it.order) },
                )
                database.scheduleItemDao.insertAll(
                    content.scheduleItems.map {
                        ScheduleItemEntity(it.id, it.activityId, it.stageId, it.name, it.subtitle, it.description, it.photos, it.tags, it.performerIds)
                    },
                )
                // Time slots are flattened with their item's id: item 7 with slots 1 and 2 yields
                // TimeSlotEntity(1, 7, …) and TimeSlotEntity(2, 7, …).
                database.timeSlotDao.insertAll(
                    content.scheduleItems.flatMap { item -> item.timeSlots.map { TimeSlotEntity(it.id, item.id, it.day, it.start, it.end) } },
                )
            }
        } finally {
            // Closed even when an insert fails, so this builder's instance does not leave the file
            // open.
            database.close()
        }
    }

    override suspend fun applyContent(contentDirectory: File) {
        // The database switches before the config is decoded, so a decode failure here leaves the
        // new database in place with the previous configuration.
        EventDatabase.databaseFile.value = File(contentDirectory, DATABASE_FILE)
        val content = decode(contentDirectory.getConfigFile().readText())
        // featureInfo and reminders are null when the content omits them, and the whole
        // configuration is replaced at once.
        configurationHolder.configuration().value = EventConfiguration(content.featureInfo, content.reminders)
    }

    private companion object {
        /**
         * Shared by processContent and applyContent so both use the same file name in the content
         * directory.
         */
        const val DATABASE_FILE = "event.db"
    }
}
