/*
 * Lookups that return flat schedule-item rows, by a raw query, by item ids, by activity or by
 * performer.
 */
package com.allevan.event.data.database

import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery

/** The schedule items joined with their time slots, as ScheduleItemEntity reads them. */
const val TIMED_SCHEDULE_ITEMS = "SELECT s.scheduleId, s.activityId, s.stageId, s.name, s.subtitle, s.description, " +
    "s.photos, s.tags, s.performerIds, t.timeSlotId, t.dayOfEvent, t.startDate, t.endDate " +
    "FROM ScheduleItemEntity s JOIN TimeSlotEntity t ON t.scheduleId = s.scheduleId"

@Dao
interface ScheduleItemDao {

    @RawQuery
    fun findByQuery(query: SupportSQLiteQuery): List<ScheduleItemEntity>

    @Query("$TIMED_SCHEDULE_ITEMS WHERE s.scheduleId IN (:scheduleItemIds)")
    fun findByScheduleItemIds(scheduleItemIds: List<Long>): List<ScheduleItemEntity>

    @Query("$TIMED_SCHEDULE_ITEMS WHERE s.activityId = :activityId")
    fun findByActivityId(activityId: Long): List<ScheduleItemEntity>

    @Query("$TIMED_SCHEDULE_ITEMS WHERE s.performerIds LIKE '%\"' || :performerId || '\"%'")
    fun findByPerformerId(performerId: String): List<ScheduleItemEntity>
}
