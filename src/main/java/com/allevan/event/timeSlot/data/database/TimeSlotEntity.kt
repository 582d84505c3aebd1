/*
 * Defines the Room table of time slots, each tied to a schedule item through scheduleId, and a DAO
 * that only bulk-inserts them.
 */
package com.allevan.event.timeSlot.data.database

import androidx.room.Dao
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.PrimaryKey

@Entity
data class TimeSlotEntity(
    @PrimaryKey val timeSlotId: Long,
    val scheduleId: Long,
    val dayOfEvent: String,
    val startDate: String?,
    val endDate: String?,
)

@Dao
interface TimeSlotDao {
    /**
     * A row whose timeSlotId already exists is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(items: List<TimeSlotEntity>)
}
