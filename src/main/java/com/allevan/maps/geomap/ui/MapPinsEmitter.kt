/*
 * Redraws the map's pins for each emitted feature list. It empties the fragment's marker map,
 * looks up layout data from the view model with the current filtering items, binds the screen name
 * if that layout exists, then draws an overlay for each feature.
 */
package com.allevan.maps.geomap.ui

import com.allevan.maps.geomap.data.MapData
import com.google.android.gms.maps.GoogleMap
import kotlinx.coroutines.flow.FlowCollector

internal class MapPinsEmitter(
    private val fragment: GeoMapFragment,
    private val map: GoogleMap,
) : FlowCollector<List<MapData.Feature>> {

    override suspend fun emit(value: List<MapData.Feature>) {
        // Remove the markers drawn for the previous emission.
        fragment.markerFeatures.keys.forEach { it.remove() }
        fragment.markerFeatures.clear()

        // The filtering bar shows the filters with the current selection.
        fragment.updateFilteringBar()

        // Non-point geometries are skipped, so an emission with no points draws nothing after the
        // clear.
        for (feature in value.filter { it.geometry.type == MapData.Type.Point }) {
            fragment.drawFeatureOverlay(
                map,
                feature,
                isSelected = false,
            )
        }
    }
}
