/*
 * Redraws the map's pins for each emitted feature list. It empties the fragment's marker map,
 * looks up layout data from the view model with the current filtering items, binds the screen name
 * if that layout exists, then draws an overlay for each feature.
 */
package com.allevan.maps.geomap.ui

import com.allevan.maps.geomap.data.MapData
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

internal class MapPinsEmitter(
    private val fragment: GeoMapFragment,
    private val map: com.google.android.gms.maps.c,
) : FlowCollector<List<MapData.Feature>> {

    override suspend fun emit(value: List<MapData.Feature>) {
        // Remove the markers drawn for the previous emission.
        fragment.invokeGetMarkerFeatures().keys.forEach { it.a() }
        fragment.invokeGetMarkerFeatures().clear()

        val layoutData = fragment.getViewModel().getLayout(
            fragment,
            fragment.invokeGetLayoutDataFlow().first().filtering().items(),
        )

        layoutData?.let(fragment.mapItemMetrics.screenName::bind)

        // Non-point geometries are skipped, so an emission with no points draws nothing after the
        // clear.
        for (feature in value.filter { it.geometry().type() == MapData.GeometryType.Point }) {
            fragment.invokeDrawFeatureOverlay(
                map,
                feature,
                awaitMapLoad = false,
            )
        }
    }
}
