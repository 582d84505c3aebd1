/*
 * Wraps a ProjectStorage in an EventLocalStorage by passing the receiver itself.
 */
package com.allevan.event.common

import com.allevan.core.localstorage.LocalStorageProperty
import com.allevan.core.localstorage.LocalStoragePropertyDelegate
import com.allevan.core.localstorage.ProjectStorage
import com.allevan.core.localstorage.ScopedLocalStorage
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

fun ProjectStorage.toEventLocalStorage() = EventLocalStorage(this)

/** The event's part of a project's storage: the ids of the user's favourite activities and performers, and My schedule. */
class EventLocalStorage(projectStorage: ProjectStorage) : ScopedLocalStorage("event", projectStorage) {
    val favorites: LocalStorageProperty<Set<Long>> by ids()

    val myPerformers: LocalStorageProperty<Set<String>> by ids()

    val mySchedule: LocalStorageProperty<Set<Long>> by ids()

    /** A stored set of ids, as JSON under the member's name; empty while nothing is stored. */
    private inline fun <reified T> ids() = LocalStoragePropertyDelegate<Set<T>>(
        null,
        { key, container -> { container.getJSON(key)?.let { Json.decodeFromString<Set<T>>(it) } ?: emptySet() } },
        { key, container -> { ids -> container.setJSON(key, Json.encodeToString(ids)) } },
    )
}
