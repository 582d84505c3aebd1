package com.allevan.event.timeSlot

import java.time.ZonedDateTime

/** When a schedule item takes place: its event day and its start and end (ISO date-times with offsets), ordered by start. */
data class TimeSlot(
    val timeSlotId: Long,
    val scheduleId: Long,
    val dayOfEvent: String,
    val startTime: String?,
    val endTime: String?,
) : Comparable<TimeSlot> {
    val start: ZonedDateTime? get() = startTime?.let(ZonedDateTime::parse)
    val end: ZonedDateTime? get() = endTime?.let(ZonedDateTime::parse)

    /** The event day (its midnight in the event's zone) that the slot belongs to, a late-night slot included. */
    val day: ZonedDateTime get() = ZonedDateTime.parse(dayOfEvent)

    /** The date on which the slot starts, its event day: the schedule's date picker offers these. */
    val startDate: ZonedDateTime get() = day

    override fun compareTo(other: TimeSlot): Int =
        compareValuesBy(this, other, { it.start?.toInstant() }, { it.dayOfEvent }, { it.timeSlotId })
}
