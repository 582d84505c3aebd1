/*
 * Turns a flow of layout-data maps into a flow of the single entry chosen by the fragment's
 * redirection hash.
 */
package com.allevan.maps.geomap.ui

import com.allevan.maps.geomap.GeoMapLayoutData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PinsFlow(
    private val source: Flow<Map<*, GeoMapLayoutData>>,
    private val fragment: GeoMapFragment,
) : Flow<GeoMapLayoutData?> {

    override suspend fun collect(collector: FlowCollector<GeoMapLayoutData?>) {
        // Each collection wraps its own downstream collector.
        source.collect(PinsFlowCollector(collector, fragment))
    }
}
