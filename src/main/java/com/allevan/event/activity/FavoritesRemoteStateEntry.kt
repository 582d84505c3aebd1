/*
 * Wraps a set of ids as the project-scoped "my_activities" remote state entry, a JSON array of
 * numbers, debug disabled.
 */
package com.allevan.event.activity

import com.allevan.core.remotestate.RemoteStateEntry
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive

class FavoritesRemoteStateEntry(ids: Set<Long>) : RemoteStateEntry(
    id = "my_activities",
    value = JsonArray(
        ids.map { JsonPrimitive(it) },
    ),
    scope = RemoteStateEntry.Scope.PROJECT,
    enabledDebug = false,
)
