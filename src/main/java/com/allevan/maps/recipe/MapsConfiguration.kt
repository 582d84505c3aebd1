/*
 * Root document decoded from the maps content file, mapping each location id to its details.
 */
package com.allevan.maps.recipe

import com.allevan.core.data.ContentConfiguration
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable
public data class MapsConfiguration(
    val locations: Map<String, LocationDetailConfigurationData>
) : ContentConfiguration<MapsConfiguration> {
    /**
     * Supplies the generated serializer used when this configuration is encoded.
     */
    override fun serializer(): KSerializer<MapsConfiguration> = Companion.serializer()
}
