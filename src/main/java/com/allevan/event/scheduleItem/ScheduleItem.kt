package com.allevan.event.scheduleItem

/** A scheduled item of the event: an activity's appearance on a stage, with its performers. */
data class ScheduleItem(
    val scheduleId: Long,
    val activityId: Long,
    val stageId: Long?,
    val name: String,
    val subtitle: String?,
    val description: String?,
    val photos: List<String>,
    val tags: List<String>,
    val performerIds: List<String>,
)
