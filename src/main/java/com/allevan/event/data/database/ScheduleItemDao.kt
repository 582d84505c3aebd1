/*
 * Lookups that return flat schedule-item rows, by a raw query, by item ids, by activity or by
 * performer.
 */
package com.allevan.event.data.database

import androidx.sqlite.db.SupportSQLiteQuery

interface ScheduleItemDao {

    fun findByQuery(query: SupportSQLiteQuery): List<ScheduleItemEntity>

    fun findByScheduleItemIds(scheduleItemIds: List<Long>): List<ScheduleItemEntity>

    fun findByActivityId(activityId: Long): List<ScheduleItemEntity>

    fun findByPerformerId(performerId: String): List<ScheduleItemEntity>
}
