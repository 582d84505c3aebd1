/*
 * Storage contract for performer entities, covering bulk inserts and reads by id, by query or in
 * full.
 */
package com.allevan.event.performers.data.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery

@Dao
interface PerformerDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(items: List<PerformerEntity>)

    /**
     * Returns null when no stored performer has the given id.
     */
    @Query("SELECT * FROM PerformerEntity WHERE id = :performerId")
    fun getPerformer(performerId: String): PerformerEntity?

    @RawQuery
    fun getPerformersByQuery(query: SupportSQLiteQuery): List<PerformerEntity>

    @Query("SELECT * FROM PerformerEntity ORDER BY `order`, name")
    fun getAllPerformers(): List<PerformerEntity>
}
