/*
 * Lets navigation open a location's detail. The feature decodes its JSON parameters into the
 * location id, builds the detail fragment from them and names the screen by a redirection hash
 * made of the feature key and that id. The key lives in the companion, and the assembly registers
 * the feature under it.
 */
package com.allevan.maps.locationdetail

import androidx.fragment.app.Fragment
import com.allevan.core.data.ContentConfiguration
import com.allevan.interfacekit.navigation.feature.Feature
import com.allevan.interfacekit.navigation.feature.info.FeatureKey
import com.allevan.interfacekit.navigation.layout.RedirectionHash
import com.allevan.maps.locationdetail.ui.LocationDetailFragment
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.resolver.get
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/** The location detail's route parameters: the content's location [locationId]. */
@Serializable
data class LocationDetailLayoutData(val locationId: String) : ContentConfiguration<LocationDetailLayoutData> {
    /**
     * Returns the generated serializer, so the configuration can encode and decode itself as
     * ContentConfiguration requires.
     */
    override fun serializer(): KSerializer<LocationDetailLayoutData> = Companion.serializer()
}

/** A map location's detail; the map shows it in its bottom sheet. */
class LocationDetailFeature : Feature<LocationDetailLayoutData>() {
    override val featureKey: FeatureKey = id

    /**
     * Decodes with the app's Json instance; parameters without a locationId fail to decode and
     * throw.
     */
    override fun parse(params: JsonElement): LocationDetailLayoutData =
        appInstance().get<Json>().decodeFromJsonElement(LocationDetailLayoutData.serializer(), params)

    override fun createFragment(params: LocationDetailLayoutData): Fragment = LocationDetailFragment(params)

    /**
     * The hash depends only on the key and locationId, so two routes to location "a1" build their
     * hashes from the same values.
     */
    override fun redirectionHash(params: LocationDetailLayoutData): RedirectionHash = RedirectionHash(id, params.locationId)

    companion object {
        // Version 1 of the Maps.LocationDetail key; both the feature and the assembly read it from
        // here.
        val id: FeatureKey = FeatureKey("Maps.LocationDetail", 1)
    }
}
