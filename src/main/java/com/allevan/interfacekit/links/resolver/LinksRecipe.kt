/*
 * Content recipe that reads the links configuration, a JSON object mapping link ids to route
 * elements, and installs it in the links resolver. The same map serializer backs both the decoder
 * and the writer handed to the base class.
 */
package com.allevan.interfacekit.links.resolver

import com.allevan.core.content.recipe.ContentRecipeBase
import com.allevan.core.content.recipe.ContentRecipeKey
import com.allevan.core.content.recipe.jsonDecoder
import com.allevan.core.content.recipe.jsonWriter
import java.io.File
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/** Reads the content's links (folder "links": routes by link id) into the links resolver. */
public class LinksRecipe(private val linksResolver: LinksResolver, json: Json) : ContentRecipeBase<Map<String, JsonElement>>(
    jsonDecoder(serializer, json),
    jsonWriter(serializer, json),
) {
    override val key: ContentRecipeKey = ContentRecipeKey("Links", 1, 0)
    override val name: String = "links"

    override suspend fun applyContent(contentDirectory: File) {
        // Replaces the resolver's whole map, so links missing from the new content no longer
        // resolve.
        linksResolver.links = decode(contentDirectory.getConfigFile().readText())
    }

    private companion object {
        /**
         * Values stay raw JsonElement, so LinksResolver decodes each route separately and one
         * malformed route yields null only for its own link id.
         */
        val serializer = MapSerializer(String.serializer(), JsonElement.serializer())
    }
}
