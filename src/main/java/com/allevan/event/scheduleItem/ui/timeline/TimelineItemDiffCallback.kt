/*
 * Compares timeline items for list diffing and decides whether a new list differs from an old one.
 * areContentsTheSame needs full equality; areItemsTheSame matches id, name, stage id and label, and
 * both dates, and ignores stageOrder and isInMySchedule.
 */
package com.allevan.event.scheduleItem.ui.timeline

import androidx.recyclerview.widget.DiffUtil
import kotlin.math.abs

internal object TimelineItemDiffCallback : DiffUtil.ItemCallback<TimelineItem>() {

    override fun areContentsTheSame(oldItem: TimelineItem, newItem: TimelineItem): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: TimelineItem, newItem: TimelineItem): Boolean {
        return oldItem.id == newItem.id &&
                oldItem.name == newItem.name &&
                oldItem.stageId == newItem.stageId &&
                oldItem.stageLabel == newItem.stageLabel &&
                oldItem.startDate == newItem.startDate &&
                oldItem.endDate == newItem.endDate
    }

    // Unchanged only when the sizes differ by at most one and every new item still matches an old one
    fun hasChanged(oldItems: List<TimelineItem>, newItems: List<TimelineItem>): Boolean =
        oldItems.isEmpty() || newItems.isEmpty() ||
                abs(oldItems.size - newItems.size) > 1 ||
                (oldItems.toMutableList().let { mutableList ->
                    newItems.all { newItem ->
                        val isSameItem: (TimelineItem) -> Boolean = { oldItem -> oldItem.id == newItem.id }
                        // removeIf drops every old item with this id and returns false if none was
                        // found, so a new id missing from the old list, or repeated in the new
                        // one, counts as a change; e.g. old [1,2,3] with new [1,2] is unchanged,
                        // while old [1] with new [1,2] is changed.
                        mutableList.removeIf(isSameItem)
                    }
                }).not()
}
