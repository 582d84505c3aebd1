package com.allevan.maps.geomap

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.allevan.core.location.provider.GeolocationProvider
import com.allevan.core.permissions.PermissionDeniedPrompt
import com.allevan.core.permissions.PermissionManager
import com.allevan.core.permissions.PermissionRationale
import com.allevan.interfacekit.filtering.FilteringHandler
import com.allevan.interfacekit.filtering.FilteringInfo
import com.allevan.interfacekit.filtering.filteringbar.FilteringBar
import com.allevan.interfacekit.navigation.feature.FeatureResolver
import com.allevan.interfacekit.navigation.route.RouteInfo
import com.allevan.maps.geomap.data.MapData
import com.allevan.maps.recipe.MapsRepository
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.resolver.get
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

/**
 * The map screen's state: its filtering, the pins that the selected filter keeps (those whose location has
 * one of its tags), the user's location and its permission, and the fragments that pins open.
 */
class GeoMapViewModel(
    filteringModes: Map<FilteringHandler.Mode, FilteringInfo>,
    private val repository: MapsRepository,
    private val featureResolver: FeatureResolver,
    private val geolocationProvider: GeolocationProvider,
    private val context: Context,
    private val permissionManager: PermissionManager,
) : ViewModel() {
    private val filteringHandler = FilteringHandler(FilteringHandler.Mode.DEFAULT, filteringModes)

    val filtering: FilteringInfo? get() = filteringHandler.filteringInfo

    fun createFilteringBar(layout: Fragment, screenName: String): FilteringBar = filteringHandler.screenHeaderCreator(layout, screenName)

    /** The features to pin: all of them without a selected filter, else those of the locations that it keeps. */
    fun pins(mapData: MapData): Flow<List<MapData.Feature>> = filteringHandler.filtersFlow.map { filter ->
        if (filter == null) return@map mapData.features
        val kept = repository.filterLocations({ tags -> tags.any { it in filter.tags } }, false).keys
        mapData.features.filter { it.properties.identifier in kept }
    }

    fun locationPermission(): String = Manifest.permission.ACCESS_FINE_LOCATION

    fun hasLocationPermission(): Boolean =
        ContextCompat.checkSelfPermission(context, locationPermission()) == PackageManager.PERMISSION_GRANTED

    fun userLocation(): Flow<Location?> = geolocationProvider.lastKnownLocation()

    /** The fragment of the feature that [info] names, built from its parameters. */
    fun pinFragment(info: RouteInfo): Fragment? = featureResolver.feature(info.id)?.fragment(info.params)

    /** Asks the permission manager for the location permission; emits whether it is granted. */
    fun requestPermission(rationale: PermissionRationale, deniedPrompt: PermissionDeniedPrompt): Flow<Boolean> =
        permissionManager.requestPermission(locationPermission(), rationale, deniedPrompt)

    /** Builds the view model with the filtering modes that [filteringModes] gives. */
    class Factory(private val filteringModes: suspend () -> Map<FilteringHandler.Mode, FilteringInfo>) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = with(appInstance()) {
            GeoMapViewModel(runBlocking { filteringModes() }, get(), get(), get(), get(), get()) as T
        }
    }
}
