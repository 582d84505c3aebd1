/*
 * Defines the Room table of schedule items, keyed by scheduleId, and a DAO whose only operation is
 * a bulk insert.
 */
package com.allevan.event.scheduleItem.data.database

import androidx.room.Dao
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.PrimaryKey

@Entity
data class ScheduleItemEntity(
    @PrimaryKey val scheduleId: Long,
    val activityId: Long,
    val stageId: Long?,
    val name: String,
    val subtitle: String?,
    val description: String?,
    val photos: List<String>,
    val tags: List<String>,
    val performerIds: List<String>,
)

@Dao
interface ScheduleItemDao {
    /**
     * A row whose scheduleId is already stored is replaced, so inserting a fresh list updates
     * items in place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(items: List<ScheduleItemEntity>)
}
