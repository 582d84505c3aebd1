/*
 * Splits a flat joined row into its schedule item and time slot.
 */
package com.allevan.event.data

import com.allevan.event.data.database.ScheduleItemEntity
import com.allevan.event.scheduleItem.ScheduleItem
import com.allevan.event.timeSlot.TimeSlot

/**
 * scheduleId goes into both parts and keeps the slot tied to its item. An item with three slots
 * gives three rows and three results with equal ScheduleItems.
 */
internal fun ScheduleItemEntity.toTimedScheduleItem() = TimedScheduleItem(
    scheduleItem = ScheduleItem(
        scheduleId = scheduleId,
        activityId = activityId,
        stageId = stageId,
        name = name,
        subtitle = subtitle,
        description = description,
        photos = photos,
        tags = tags,
        performerIds = performerIds,
    ),
    timeSlot = TimeSlot(
        timeSlotId = timeSlotId,
        scheduleId = scheduleId,
        dayOfEvent = dayOfEvent,
        startTime = startDate,
        endTime = endDate,
    )
)
