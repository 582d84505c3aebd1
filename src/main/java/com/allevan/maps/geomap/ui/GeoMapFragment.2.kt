/*
 * Bridges callback and blocking code with coroutines: a map-ready callback resumes a suspended
 * continuation with the map, and a list provider runs a suspending load on the calling thread.
 */
package com.allevan.maps.geomap.ui

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.runBlocking

internal class GeoMapFragment {

    private suspend fun setupMapCoroutine() {
        invokeUnselectPins()
        invokeSetBottomSheetExpanded(expanded = false)
    }

    private class MapReadyCallback(val continuation: Continuation<GoogleMap>) : OnMapReadyCallback {
        override fun onMapReady(googleMap: GoogleMap) {
            // A continuation can be resumed only once, so a second onMapReady call on the same
            // callback would throw.
            continuation.resume(googleMap)
        }
    }

    private inner class BlockingListProvider : () -> List<Any> {
        /**
         * runBlocking blocks whichever thread invokes the provider until the load returns.
         */
        override fun invoke(): List<Any> = runBlocking { filteringModesLoadCoroutine() }
    }
}
