/*
 * Describes the event's regions as content. RegionsRecipe decodes the regions file into a
 * RegionsConfiguration and hands it to a RegionsHolder. GeofenceManager reads that holder's state
 * flow before it starts monitoring.
 */
package com.allevan.core.location.recipe

import com.allevan.core.content.recipe.ConfigurableContentRecipe
import com.allevan.core.content.recipe.ContentRecipeHolder
import com.allevan.core.content.recipe.ContentRecipeKey
import com.allevan.core.content.recipe.jsonDecoder
import com.allevan.core.content.recipe.jsonWriter
import com.allevan.core.data.ContentConfiguration
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/** A circle of the event's ground, in a group of regions that the app tells apart. */
@Serializable
public data class Region(val groupId: Int, val latitude: Double, val longitude: Double, val radius: Float)

/**
 * A file without "regions" decodes to an empty list instead of failing.
 */
@Serializable
public data class RegionsConfiguration(val regions: List<Region> = emptyList()) : ContentConfiguration<RegionsConfiguration> {
    /**
     * Returns the generated serializer, which the content code uses to read and write this type.
     */
    override fun serializer(): KSerializer<RegionsConfiguration> = Companion.serializer()
}

public class RegionsHolder : ContentRecipeHolder<RegionsConfiguration> {
    /**
     * Starts at null until regions content has been read, and while it is null GeofenceManager
     * starts no monitoring.
     */
    override val configuration: MutableStateFlow<RegionsConfiguration?> = MutableStateFlow(null)
}

/** Reads the content's regions (folder "regions"). */
public class RegionsRecipe(holder: RegionsHolder, json: Json) : ConfigurableContentRecipe<RegionsConfiguration, RegionsHolder>(
    holder,
    jsonDecoder(RegionsConfiguration.serializer(), json),
    jsonWriter(RegionsConfiguration.serializer(), json),
) {
    override val key: ContentRecipeKey = ContentRecipeKey("Regions", 1, 0)
    override val name: String = "regions"
}
