/*
 * Calls the fragment's setup routines in a fixed order on each invocation: map, then bottom sheet,
 * filtering, search button and current-location button.
 */
package com.allevan.maps.geomap.ui

import com.allevan.maps.geomap.GeoMapLayoutData

internal class MapLayoutUpdateCoroutine(
    private val fragment: GeoMapFragment,
) {

    suspend operator fun invoke(data: GeoMapLayoutData) {
        fragment.run {
            setupMap()
            setupBottomSheet()
            setupFiltering()
            setupSearchButton()
            setupMyCurrentLocationButton()
        }
    }
}
