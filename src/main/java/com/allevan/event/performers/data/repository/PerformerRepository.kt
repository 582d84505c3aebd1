/*
 * Declares reactive read access to performers: the full list, a lookup by id that may yield null,
 * and a query search.
 */
package com.allevan.event.performers.data.repository

import com.allevan.event.performers.Performer
import kotlinx.coroutines.flow.Flow

interface PerformerRepository {
    fun getPerformers(): Flow<List<Performer>>
    fun getPerformer(performerId: String): Flow<Performer?>
    fun searchPerformers(query: String): Flow<List<Performer>>
}
