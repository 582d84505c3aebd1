/*
 * Narrows each emitted map to the entry keyed by the fragment's redirection hash.
 */
package com.allevan.maps.geomap.ui

import com.allevan.maps.geomap.GeoMapLayoutData
import kotlinx.coroutines.flow.FlowCollector

internal class PinsFlowCollector(
    private val collector: FlowCollector<GeoMapLayoutData?>,
    private val fragment: GeoMapFragment,
) : FlowCollector<Map<*, GeoMapLayoutData>> {

    override suspend fun emit(value: Map<*, GeoMapLayoutData>) {
        // A missing key emits null instead of skipping; the hash is read on every emission.
        collector.emit(value[fragment.redirectionHash])
    }
}
