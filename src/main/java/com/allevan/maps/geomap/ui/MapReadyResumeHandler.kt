/*
 * Converts a callback with a map argument into a resumed coroutine.
 */
package com.allevan.maps.geomap.ui

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

// Resumes the waiting coroutine with the map once it is ready.
internal class MapReadyResumeHandler(
    private val continuation: Continuation<com.google.android.gms.maps.GoogleMap>,
) : com.google.android.gms.maps.OnMapReadyCallback {

    override fun onMapReady(map: com.google.android.gms.maps.GoogleMap) {
        // A continuation accepts one resume, so a later callback on this instance would throw.
        continuation.resume(map)
    }
}
