/*
 * Turns a geo map feature's JSON parameters into a screen. parse decodes them into
 * GeoMapData. createFragment then builds GeoMapLayoutData from that data, saves it to local
 * storage on a background scope under a redirection hash, and returns a GeoMapFragment that
 * carries only that hash. The hash comes from redirectionHash, so equal screen names and
 * offline files always lead to the same stored entry.
 */
package com.allevan.maps.geomap

import com.allevan.core.data.ContentConfiguration
import com.allevan.core.localstorage.UrlSubstitutor
import com.allevan.interfacekit.common.interfaceKit
import com.allevan.interfacekit.navigation.feature.Feature
import com.allevan.interfacekit.navigation.feature.info.FeatureInfo
import com.allevan.interfacekit.navigation.feature.info.FeatureKey
import com.allevan.interfacekit.navigation.layout.RedirectionHash
import com.allevan.interfacekit.navigation.layout.layoutData
import com.allevan.maps.geomap.ui.GeoMapFragment
import com.allevan.maps.geomap.ui.geoMap
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.resolver.requireInstance
import com.allevan.toolkit.logging.logError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement

public class GeoMapInitializer(
    private val layoutDataLocalStorage: UrlSubstitutor,
    private val backgroundScope: CoroutineScope,
) : Feature<GeoMapData>() {

    override val featureKey: FeatureKey = FEATURE_KEY

    override fun parse(params: JsonElement): GeoMapData {
        // The Json decoder is resolved from the dependency resolver with no parameters on every
        // call, not cached in a field.
        val decoder = requireInstance(appInstance().resolve(Json::class, Unit, Parameters()))

        // A decoding failure is logged and then rethrown, so the caller still receives the
        // SerializationException.
        return try {
            decoder.decodeFromJsonElement<GeoMapData>(params)
        } catch (e: SerializationException) {
            appInstance().logger.logError("JsonElement decoding of ${ContentConfiguration.Companion.javaClass} went wrong: ${e.message}")
            throw e
        }
    }

    override fun createFragment(params: GeoMapData): androidx.fragment.app.Fragment {
        val hash = redirectionHash(params)
        val layoutData = GeoMapLayoutData(
            mapData = params.mapData,
            search = GeoMapLayoutData.Search.from(params.search),
            offlineFile = params.offlineFile,
            searchButtonBackgroundColor = params.searchButtonBackgroundColor,
            displayMapGroupTitle = params.displayMapGroupTitle,
            filtering = params.filteringInfo,
            featureInfo = FeatureInfo(FEATURE_KEY, params.title),
            metrics = params.analytics,
            hash = hash,
            identifier = params.identifier,
            showLocationButton = params.showLocationButton,
            backgroundColor = params.backgroundColor,
            locationDetail = params.locationDetail,
        )

        // Persist the layout data in the background so the map screen can restore it by its hash.
        backgroundScope.launch {
            // The launch returns at once, so the fragment below can be created before this save
            // has finished.
            layoutDataLocalStorage
                .projectStorage
                .interfaceKit()
                .layoutData()
                .geoMap()
                .putLayoutData(hash, layoutData)
        }

        return GeoMapFragment(hash)
    }

    override fun redirectionHash(params: GeoMapData): RedirectionHash {
        // For example, screen name "Map" with offline file "a.zip" gives "Mapa.zip". A null
        // offline file adds nothing, so configs without one are keyed by screen name alone.
        return RedirectionHash(FEATURE_KEY, params.analytics.screenName + (params.offlineFile ?: ""))
    }

    public companion object {
        public val FEATURE_KEY: FeatureKey = FeatureKey("Maps.GeoMap", 1)
    }
}
