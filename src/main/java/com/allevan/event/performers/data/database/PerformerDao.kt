/*
 * Storage contract for performer entities, covering bulk inserts and reads by id, by query or in
 * full.
 */
package com.allevan.event.performers.data.database

import androidx.sqlite.db.l

interface PerformerDao {
    fun insertAll(items: List<PerformerEntity>)

    /**
     * Returns null when no stored performer has the given id.
     */
    fun getPerformer(performerId: String): PerformerEntity?

    fun getPerformersByQuery(query: l): List<PerformerEntity>

    fun getAllPerformers(): List<PerformerEntity>
}
