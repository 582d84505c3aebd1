/*
 * Sends remote-state values to a server. dispatch files each entry in a pending map and starts a
 * flush, which posts every pending entry as JSON and drops the ones that succeed. Failed entries
 * stay pending until the next dispatch or activity start runs another flush.
 */
package com.allevan.core.remotestate

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.logging.logWarning
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

/** A value that the remote state keeps under [id]; an entry that is not [enabledDebug] is not sent from a debuggable app. */
public open class RemoteStateEntry(
    public val id: String,
    public val value: JsonElement,
    public val scope: Scope,
    public val enabledDebug: Boolean,
) {
    public enum class Scope { PROJECT, DEVICE }
}

/**
 * Sends entries to the remote-state server at [endpoint]; an entry that could not be sent is kept, the
 * newest per id, and sent again when an activity starts.
 */
public class RemoteStateDispatcher(
    private val endpoint: String,
    private val project: String,
    private val debuggable: Boolean,
    private val scope: CoroutineScope,
) : DefaultLifecycleObserver {
    /**
     * Keyed by scope and id, e.g. "DEVICE/push_token", so a newer entry replaces an unsent older
     * one with the same key. It is guarded by its own lock because flushes run on the coroutine
     * scope.
     */
    private val pending = LinkedHashMap<String, RemoteStateEntry>()

    public fun dispatch(entry: RemoteStateEntry) {
        if (debuggable && !entry.enabledDebug) return
        synchronized(pending) { pending[entry.scope.name + "/" + entry.id] = entry }
        flush()
    }

    override fun onStart(owner: LifecycleOwner) {
        flush()
    }

    private fun flush() {
        scope.launch {
            val entries = synchronized(pending) { pending.toMap() }
            // This loop works on a snapshot, so the blocking network send does not hold the lock.
            // remove(key, entry) deletes only if no newer entry arrived meanwhile, so that newer
            // one is still sent later.
            entries.forEach { (key, entry) ->
                runCatching { send(entry) }
                    .onSuccess { synchronized(pending) { pending.remove(key, entry) } }
                    .onFailure { appInstance().logger.logWarning("Remote state ${entry.id} was not sent", it) }
            }
        }
    }

    /**
     * Posts a JSON object with project, scope, id and value to endpoint. A status outside 200..299
     * makes check throw, which flush records as a failure. The connection is closed either way.
     */
    private fun send(entry: RemoteStateEntry) {
        val body = buildJsonObject {
            put("project", JsonPrimitive(project))
            put("scope", JsonPrimitive(entry.scope.name))
            put("id", JsonPrimitive(entry.id))
            put("value", entry.value)
        }.toString()
        val connection = URL(endpoint).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toByteArray()) }
            check(connection.responseCode in 200..299) { "HTTP ${connection.responseCode}" }
        } finally {
            connection.disconnect()
        }
    }
}
