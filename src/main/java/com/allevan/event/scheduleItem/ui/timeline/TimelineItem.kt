/*
 * Holds one timeline entry: its name, optional stage fields, whether it is in the user's schedule,
 * and a start time with an optional end time. equals, hashCode and toString use only the
 * constructor values, so computedEndDate and sortIndex, which are set after construction, never
 * affect equality or hashing.
 */
package com.allevan.event.scheduleItem.ui.timeline

import java.time.ZonedDateTime

class TimelineItem(
    val id: Long,
    val name: String,
    val stageId: Long?,
    val stageLabel: String?,
    val stageOrder: Int?,
    val isInMySchedule: Boolean,
    val startDate: ZonedDateTime,
    val endDate: ZonedDateTime?,
) {
    /**
     * Must be assigned before it is read, because reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var computedEndDate: ZonedDateTime
    /**
     * Stays -1 until it is assigned.
     */
    var sortIndex: Int = -1

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TimelineItem) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (stageId != other.stageId) return false
        if (stageLabel != other.stageLabel) return false
        if (stageOrder != other.stageOrder) return false
        if (isInMySchedule != other.isInMySchedule) return false
        if (startDate != other.startDate) return false
        if (endDate != other.endDate) return false

        return true
    }

    /**
     * Combines the same eight fields that equals compares, counting nulls as 0 and the flag as 1
     * or 0, so equal items hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (stageId?.hashCode() ?: 0)
        result = 31 * result + (stageLabel?.hashCode() ?: 0)
        result = 31 * result + (stageOrder?.hashCode() ?: 0)
        result = 31 * result + (if (isInMySchedule) 1 else 0)
        result = 31 * result + startDate.hashCode()
        result = 31 * result + (endDate?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "EventData(id=$id, name=$name, stageId=$stageId, stageLabel=$stageLabel, stageOrder=$stageOrder, " +
                "isInMySchedule=$isInMySchedule, startDate=$startDate, endDate=$endDate)"
    }
}
