/*
 * Receives geofence broadcasts from Play services and forwards each transition to GeofenceManager.
 * createPendingIntent builds the broadcast, tagged with a private action, that the geofencing
 * client is given. onReceive accepts only that action and logs error events. Valid events go to
 * onGeofencingEvent, which reduces the transition to enter or leave and passes each triggering
 * group id to the manager on the shared single-thread scope.
 */
package com.allevan.app.location

import android.app.PendingIntent
import android.os.Build
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import com.allevan.core.location.manager.GeofenceManager
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.resolver.requireInstance
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class GeofenceBroadcastReceiver : BroadcastReceiver() {

    /**
     * Resolved on first use, so the DI container must be ready before the first geofence broadcast
     * arrives.
     */
    private val geofenceManager: GeofenceManager by lazy {
        requireInstance(appInstance().resolve(GeofenceManager::class, Unit, Parameters()))
    }

    private val scope: CoroutineScope by lazy {
        requireInstance(appInstance().resolve(CoroutineScope::class, "singleThreadScope", Parameters()))
    }

    fun onGeofencingEvent(event: GeofencingEvent) {

        val eventType = event.geofenceTransition
        // Dwell counts as entering, so a region the device is already inside, reported by dwell,
        // still reads as enter. Exit or any other type gives false.
        val isEnter = (Geofence.GEOFENCE_TRANSITION_ENTER == eventType
                || Geofence.GEOFENCE_TRANSITION_DWELL == eventType)

        // Geofences whose request id is not an integer are dropped by mapNotNull, and a null list
        // does nothing.
        scope.launch {
            // Request ids carry the numeric group id of the monitored region
            event.triggeringGeofences?.mapNotNull { geofence ->
                geofence.requestId.toIntOrNull()
            }?.forEach { groupId ->
                geofenceManager.onGeofenceTransition(groupId, isEnter)
            }
        }
    }

    override fun onReceive(
        context: Context?,
        intent: Intent?
    ) {
        if (intent?.action == ACTION_GEOFENCE_EVENT) {
            // A null event, or an intent with another action, is ignored without logging.
            val event = GeofencingEvent.fromIntent(intent) ?: return

            if (event.hasError()) {
                appInstance().logger.logGeofenceError(event.errorCode)
            } else {
                onGeofencingEvent(event)
            }
        }
    }

    companion object {
        private const val ACTION_GEOFENCE_EVENT = "com.allevan.app.ACTION_GEOFENCE_EVENT"

        fun createPendingIntent(context: Context): PendingIntent {
            return Intent(context, GeofenceBroadcastReceiver::class.java).apply {
                action = ACTION_GEOFENCE_EVENT
            }.let {
                PendingIntent.getBroadcast(
                    context,
                    0,
                    it,
                    // Play services fills in the event's extras, so the intent must stay mutable.
                    PendingIntent.FLAG_UPDATE_CURRENT or
                        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0)
                )
            }
        }
    }
}
