package com.allevan.app.location

import com.allevan.core.location.recipe.Region
import com.allevan.toolkit.logging.Logger
import com.allevan.toolkit.logging.logError
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes

/** The region as a geofence whose request id is its group. */
internal fun Region.toGeofence(): Geofence = Geofence.Builder()
    .setRequestId(groupId.toString())
    .setCircularRegion(latitude, longitude, radius)
    .setExpirationDuration(Geofence.NEVER_EXPIRE)
    .setLoiteringDelay(LOITERING_DELAY_MS)
    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_DWELL or Geofence.GEOFENCE_TRANSITION_EXIT)
    .build()

private const val LOITERING_DELAY_MS = 60_000

internal fun Logger.logGeofenceError(errorCode: Int) {
    logError("Geofencing failed: " + GeofenceStatusCodes.getStatusCodeString(errorCode))
}
