/*
 * Adapts Play services' fused location and geofencing clients to GeolocationProvider. Regions
 * become geofences registered against the one PendingIntent supplied at construction, which is
 * also the key used to remove them all. Task results are bridged to coroutines with asDeferred.
 */
package com.allevan.app.location

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.location.Location
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.allevan.core.location.provider.GeolocationProvider
import com.allevan.core.location.recipe.Region
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.tasks.asDeferred

class GoogleGeolocationProvider(
    private val geofencingClient: GeofencingClient,
    private val geofencePendingIntent: PendingIntent,
    private val fusedLocationClient: FusedLocationProviderClient
) : GeolocationProvider {

    @SuppressLint("MissingPermission")
    override fun lastKnownLocation(): Flow<Location> {
        return flow {
            // Emits one value when collected, and the caller must already hold location
            // permission.
            emit(fusedLocationClient.lastLocation.asDeferred().await())
        }
    }

    override fun startMonitoring(
        regions: List<Region>,
        completion: (() -> Unit)?
    ) {
        // For an empty list nothing is registered and completion is never called.
        if (regions.isEmpty()) return
        val geofences = regions.map { it.toGeofence() }
        // With the dwell initial trigger, regions the device is already inside fire a dwell
        // transition rather than an enter.
        val geofencingRequest = GeofencingRequest.Builder()
            .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_DWELL)
            .addGeofences(geofences)
            .build()

        // Completion runs whether the task succeeds or fails, and the failure is not passed to it.
        geofencingClient.addGeofences(geofencingRequest, geofencePendingIntent)
            .asDeferred()
            .invokeOnCompletion { completion?.invoke() }
    }

    override fun stopMonitoring(completion: (() -> Unit)?) {
        geofencingClient.removeGeofences(geofencePendingIntent)
            .asDeferred()
            .invokeOnCompletion { completion?.invoke() }
    }
}
