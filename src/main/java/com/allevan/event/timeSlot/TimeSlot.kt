package com.allevan.event.timeSlot

import java.time.ZonedDateTime

/** When a schedule item takes place: its day and its start and end (ISO date-times with offsets), ordered by start. */
data class TimeSlot(
    val timeSlotId: Long,
    val scheduleId: Long,
    val dayOfEvent: String,
    val startTime: String?,
    val endTime: String?,
) : Comparable<TimeSlot> {
    val startDate: ZonedDateTime? get() = startTime?.let(ZonedDateTime::parse)
    val endDate: ZonedDateTime? get() = endTime?.let(ZonedDateTime::parse)

    override fun compareTo(other: TimeSlot): Int =
        compareValuesBy(this, other, { it.startDate?.toInstant() }, { it.dayOfEvent }, { it.timeSlotId })
}
