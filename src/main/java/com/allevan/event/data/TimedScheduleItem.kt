/*
 * Pairs a schedule item with one time slot it occurs in.
 */
package com.allevan.event.data

import com.allevan.event.scheduleItem.ScheduleItem
import com.allevan.event.timeSlot.TimeSlot

data class TimedScheduleItem(
    val scheduleItem: ScheduleItem,
    val timeSlot: TimeSlot
)
