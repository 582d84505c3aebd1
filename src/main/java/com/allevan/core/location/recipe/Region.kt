package com.allevan.core.location.recipe

import com.allevan.core.content.recipe.ContentRecipeBase
import com.allevan.core.content.recipe.ContentRecipeKey
import com.allevan.core.content.recipe.jsonDecoder
import com.allevan.core.content.recipe.jsonWriter
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/** A circle of the event's ground, in a group of regions that the app tells apart. */
@Serializable
public data class Region(val groupId: Int, val latitude: Double, val longitude: Double, val radius: Float)

@Serializable
public data class RegionsConfiguration(val regions: List<Region> = emptyList())

public class RegionsHolder {
    public val regions: MutableStateFlow<List<Region>?> = MutableStateFlow(null)
}

/** Reads the content's regions (folder "regions"). */
public class RegionsRecipe(private val holder: RegionsHolder, json: Json) : ContentRecipeBase<RegionsConfiguration>(
    jsonDecoder(RegionsConfiguration.serializer(), json),
    jsonWriter(RegionsConfiguration.serializer(), json),
) {
    override val key: ContentRecipeKey = ContentRecipeKey("Regions", 1, 0)
    override val name: String = "regions"

    override suspend fun applyContent(contentDirectory: File) {
        holder.regions.value = decode(contentDirectory.getConfigFile().readText()).regions
    }
}
