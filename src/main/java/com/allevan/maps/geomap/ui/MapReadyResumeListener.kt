/*
 * Hands a callback's map argument to a suspended coroutine.
 */
package com.allevan.maps.geomap.ui

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

// Resumes the waiting coroutine with the map once it is ready.
internal class MapReadyResumeListener(
    private val continuation: Continuation<com.google.android.gms.maps.GoogleMap>,
) : com.google.android.gms.maps.OnMapReadyCallback {

    override fun onMapReady(map: com.google.android.gms.maps.GoogleMap) {
        // Resuming twice would throw IllegalStateException, so one instance handles one callback.
        continuation.resume(map)
    }
}
