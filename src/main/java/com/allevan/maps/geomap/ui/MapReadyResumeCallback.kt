/*
 * Adapts a callback-style interface to a suspended coroutine.
 */
package com.allevan.maps.geomap.ui

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

// Resumes the waiting coroutine with the map once it is ready.
internal class MapReadyResumeCallback(
    private val continuation: Continuation<com.google.android.gms.maps.GoogleMap>,
) : com.google.android.gms.maps.OnMapReadyCallback {

    override fun onMapReady(map: com.google.android.gms.maps.GoogleMap) {
        // A Kotlin continuation resumes only once, so each instance serves a single callback.
        continuation.resume(map)
    }
}
