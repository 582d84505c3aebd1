/*
 * Reads schedule items and stages from the current event database as flows. Schedule reads run the
 * DAO on the IO dispatcher for each database the provider emits, and sort the results by time
 * slot. Stage reads switch to the newest database's observers and drop those of the previous
 * database.
 */
package com.allevan.event.data.repository

import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import com.allevan.event.dao.EventDatabase
import com.allevan.event.dao.EventDatabaseProvider
import com.allevan.event.data.TimedScheduleItem
import com.allevan.event.data.database.TIMED_SCHEDULE_ITEMS
import com.allevan.event.data.toTimedScheduleItem
import com.allevan.event.stage.Stage
import com.allevan.event.stage.data.StageEntity
import com.allevan.interfacekit.filtering.FilteringInfo
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/** Reads [read] from each database of the content, anew when the content changes. */
internal fun <T> EventDatabaseProvider.read(ioDispatcher: CoroutineDispatcher, read: (EventDatabase) -> T): Flow<T> =
    observeDatabase().filterNotNull().map(read).flowOn(ioDispatcher)

/** The schedule items with their time slots, in start-time order. */
class TimedScheduleItemRepository(
    private val databaseProvider: EventDatabaseProvider,
    private val ioDispatcher: CoroutineDispatcher,
) {
    // Items are sorted by time slot after conversion, so the order the DAO returns does not
    // matter.
    fun getTimedScheduleItemsForPerformer(performerId: String): Flow<List<TimedScheduleItem>> =
        databaseProvider.read(ioDispatcher) { database ->
            database.eventDao.findByPerformerId(performerId).map { it.toTimedScheduleItem() }.sortedBy { it.timeSlot }
        }

    /** The items that [query] selects from the joined items ([TIMED_SCHEDULE_ITEMS]); all of them for a null query. */
    fun getScheduleItemsFlow(query: SupportSQLiteQuery?): Flow<List<TimedScheduleItem>> =
        databaseProvider.read(ioDispatcher) { database ->
            database.eventDao.findByQuery(query ?: SimpleSQLiteQuery(TIMED_SCHEDULE_ITEMS))
                .map { it.toTimedScheduleItem() }.sortedBy { it.timeSlot }
        }
}

/** The joined items ([TIMED_SCHEDULE_ITEMS]) that have one of this filter's tags. */
fun FilteringInfo.Filter.query(): SupportSQLiteQuery = tags.ifEmpty { listOf("") }.let { tags ->
    SimpleSQLiteQuery("$TIMED_SCHEDULE_ITEMS WHERE " + tags.joinToString(" OR ") { "s.tags LIKE '%\"' || ? || '\"%'" }, tags.toTypedArray())
}

/**
 * Stage flows run on whatever dispatcher collects them, since no dispatcher is applied here.
 */
class StageRepository(private val databaseProvider: EventDatabaseProvider) {
    /**
     * flatMapLatest cancels the observation of the previous database when a new database arrives.
     */
    fun getStagesFlow(): Flow<List<Stage>> =
        databaseProvider.observeDatabase().filterNotNull().flatMapLatest { it.stageDao.observeAll() }.map { it.map(StageEntity::toStage) }

    /**
     * Emits null when the DAO has no stage with this id.
     */
    fun getStage(stageId: Long): Flow<Stage?> =
        databaseProvider.observeDatabase().filterNotNull().flatMapLatest { it.stageDao.observe(stageId) }.map { it?.toStage() }
}

/**
 * Copies the entity's id, name, tags, detail link and order into a Stage.
 */
internal fun StageEntity.toStage() = Stage(id, name, tags, stageDetailLink, order)
