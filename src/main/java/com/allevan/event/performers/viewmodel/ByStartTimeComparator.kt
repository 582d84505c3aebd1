/*
 * Orders timed schedule items by their time slots' natural ordering, earliest first.
 */
package com.allevan.event.performers.viewmodel

import com.allevan.event.data.TimedScheduleItem

class ByStartTimeComparator : Comparator<TimedScheduleItem> {
    override fun compare(
        a: TimedScheduleItem,
        b: TimedScheduleItem,
    ): Int = compareValues(a.timeSlot, b.timeSlot)
}
