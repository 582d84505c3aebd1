/*
 * Declares the map feature's serializable parameters: the route data that opens a map and the
 * layout data kept for the screen. The two carry the same map settings under partly different
 * names. The route's search route, filtering and analytics appear in the layout data as a Search
 * wrapper, as filtering and as metrics. The layout data also adds the feature's info and its
 * redirection hash.
 */
package com.allevan.maps.geomap

import com.allevan.interfacekit.color.Color
import com.allevan.interfacekit.filtering.FilteringInfo
import com.allevan.interfacekit.navigation.feature.info.FeatureInfo
import com.allevan.interfacekit.navigation.layout.RedirectionHash
import com.allevan.interfacekit.navigation.route.Route
import com.allevan.maps.geomap.data.MapData
import com.allevan.maps.locationdetail.ui.LocationDetailFragment
import kotlinx.serialization.Serializable

/** The map feature's route parameters. */
@Serializable
data class GeoMapData(
    val mapData: MapData,
    /** The route that the search button opens; without one the button stays hidden. */
    val search: Route? = null,
    val offlineFile: String? = null,
    val searchButtonBackgroundColor: Color? = null,
    val displayMapGroupTitle: Boolean = false,
    val filteringInfo: FilteringInfo? = null,
    val title: String? = null,
    val analytics: GeoMapLayoutData.Analytics,
    /** The feature opened at start. */
    val identifier: String? = null,
    val showLocationButton: Boolean = false,
    val backgroundColor: Color? = null,
    val locationDetail: LocationDetailFragment.Options? = null,
)

/** The map screen's layout data, kept under its redirection hash. */
@Serializable
data class GeoMapLayoutData(
    val mapData: MapData,
    val search: Search? = null,
    val offlineFile: String? = null,
    val searchButtonBackgroundColor: Color? = null,
    val displayMapGroupTitle: Boolean = false,
    val filtering: FilteringInfo? = null,
    val featureInfo: FeatureInfo,
    val metrics: Analytics,
    val hash: RedirectionHash,
    val identifier: String? = null,
    val showLocationButton: Boolean = false,
    val backgroundColor: Color? = null,
    val locationDetail: LocationDetailFragment.Options? = null,
) {
    /**
     * Holds only the screen's name; GeoMapData reuses this type for its analytics.
     */
    @Serializable
    data class Analytics(val screenName: String)

    /**
     * Wraps the route that the search button opens.
     */
    @Serializable
    data class Search(val route: Route) {
        companion object {
            /**
             * Maps a null route to no Search, so the layout data's search stays null exactly when
             * the route data has no search route.
             */
            fun from(search: Route?): Search? = search?.let(::Search)
        }
    }
}
