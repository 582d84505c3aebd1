package com.allevan.event.performers

/** A performer of the event. */
data class Performer(
    val id: String,
    val name: String,
    val subtitle: String?,
    val description: String?,
    val order: Int?,
    val photos: List<String>,
    val tags: List<String>,
)
