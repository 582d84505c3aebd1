package com.allevan.event.recipe

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.Serializable

/** The event's settings from its content. */
data class EventConfiguration(private val feature: Feature?, private val reminders: Reminders? = null) {
    /** The automations that the event's actions run: by action key, the links that open. */
    @Serializable
    data class Feature(val automations: Map<String, List<String>> = emptyMap())

    fun featureInfo(): Feature? = feature

    /** The schedule's reminders: the icon of their toolbar button. */
    @Serializable
    data class Reminders(private val icon: String? = null) {
        fun icon(): String? = icon
    }

    fun reminders(): Reminders? = reminders
}

/** The event configuration of the current content, null before one is applied. */
class EventConfigurationHolder {
    private val configuration = MutableStateFlow<EventConfiguration?>(null)

    fun configuration(): MutableStateFlow<EventConfiguration?> = configuration
}
