/*
 * Flat row joining a schedule item's fields with one of its time slots. Stage and times may be
 * absent.
 */
package com.allevan.event.data.database

class ScheduleItemEntity(
    val scheduleId: Long,
    val activityId: Long,
    val stageId: Long?,
    val name: String,
    val subtitle: String?,
    val description: String?,
    val photos: List<String>,
    val tags: List<String>,
    val performerIds: List<String>,
    val timeSlotId: Long,
    val dayOfEvent: String,
    val startDate: String?,
    val endDate: String?,
)
