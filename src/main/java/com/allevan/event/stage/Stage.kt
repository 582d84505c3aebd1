package com.allevan.event.stage

/** A stage of the event. */
data class Stage(
    val id: Long,
    val name: String,
    val tags: List<String>,
    val stageDetailLink: String?,
    val order: Int?,
)
