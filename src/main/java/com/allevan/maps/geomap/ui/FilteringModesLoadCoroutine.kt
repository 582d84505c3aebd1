/*
 * Returns exactly two elements: DEFAULT, then the fragment's computed modes as a single element.
 */
package com.allevan.maps.geomap.ui

import com.allevan.interfacekit.filtering.FilteringHandler

internal class FilteringModesLoadCoroutine(
    private val fragment: GeoMapFragment,
) {

    suspend operator fun invoke(): List<Any> =
        listOf(
            FilteringHandler.Mode.DEFAULT,
            fragment.computeFilteringModes(),
        )
}
