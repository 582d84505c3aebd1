/*
 * Reads performers from the event database and maps each stored row to a Performer; every read
 * goes through databaseProvider.read on the given dispatcher and comes back as a Flow.
 */
package com.allevan.event.performers.data.repository

import androidx.sqlite.db.SimpleSQLiteQuery
import com.allevan.event.dao.EventDatabaseProvider
import com.allevan.event.data.repository.read
import com.allevan.event.performers.Performer
import com.allevan.event.performers.toPerformer
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow

/**
 * Search binds the query twice: a name containing it anywhere matches, and tags match when their
 * stored text holds the query between double quotes, so "rock" finds a tag "rock" but not
 * "rockabilly"; results sort by order, nulls first in SQLite, then name.
 */
class PerformerRepositoryImpl(
    private val databaseProvider: EventDatabaseProvider,
    private val ioDispatcher: CoroutineDispatcher,
) : PerformerRepository {
    override fun getPerformers(): Flow<List<Performer>> =
        databaseProvider.read(ioDispatcher) { database -> database.performersDao.getAllPerformers().map { it.toPerformer() } }

    /**
     * Null when no performer has the id.
     */
    override fun getPerformer(performerId: String): Flow<Performer?> =
        databaseProvider.read(ioDispatcher) { database -> database.performersDao.getPerformer(performerId)?.toPerformer() }

    /** The performers whose name contains [query] or who have it as a tag. */
    override fun searchPerformers(query: String): Flow<List<Performer>> =
        databaseProvider.read(ioDispatcher) { database ->
            database.performersDao.getPerformersByQuery(
                SimpleSQLiteQuery(
                    "SELECT * FROM PerformerEntity WHERE name LIKE '%' || ? || '%' OR tags LIKE '%\"' || ? || '\"%' ORDER BY `order`, name",
                    arrayOf(query, query),
                ),
            ).map { it.toPerformer() }
        }
}
