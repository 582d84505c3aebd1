/*
 * Turns the database's activities into ContentActivity lists. It waits for a non-null database,
 * follows the DAO's flow for the tag, and switches to the new database's flow whenever another one
 * is emitted.
 */
package com.allevan.event.activity.data.repository

import com.allevan.event.activity.ContentActivity
import com.allevan.event.activity.toContentActivity
import com.allevan.event.dao.EventDatabaseProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map

class ActivityRepository(private val databaseProvider: EventDatabaseProvider) {
    /** The activities with [tag]; all of them for a null tag. */
    fun getActivitiesForTag(tag: String?): Flow<List<ContentActivity>> =
        databaseProvider.observeDatabase().filterNotNull()
            .flatMapLatest { it.activityDao.observeForTag(tag) }
            .map { entities -> entities.map { it.toContentActivity() } }
}
