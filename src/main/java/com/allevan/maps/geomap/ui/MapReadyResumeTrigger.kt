/*
 * Lets a suspended coroutine receive the map from a callback interface.
 */
package com.allevan.maps.geomap.ui

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

// Resumes the waiting coroutine with the map once it is ready.
internal class MapReadyResumeTrigger(
    private val continuation: Continuation<com.google.android.gms.maps.GoogleMap>,
) : com.google.android.gms.maps.OnMapReadyCallback {

    override fun onMapReady(map: com.google.android.gms.maps.GoogleMap) {
        // Each instance may fire once, since a second resume on the continuation throws.
        continuation.resume(map)
    }
}
