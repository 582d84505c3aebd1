/*
 * Decodes the content's root layout config file into a RouteInfo with the given Json and publishes
 * it on the root view manager's state flow, from which the root fragment is built.
 */
package com.allevan.interfacekit.rootview

import com.allevan.core.content.recipe.ContentRecipeBase
import com.allevan.core.content.recipe.ContentRecipeKey
import com.allevan.core.content.recipe.jsonDecoder
import com.allevan.core.content.recipe.jsonWriter
import com.allevan.interfacekit.navigation.route.RouteInfo
import java.io.File
import kotlinx.serialization.json.Json

/** Reads the content's root layout (folder "rootlayout": a feature and its parameters) into the root view manager. */
public class RootLayoutRecipe(private val rootViewManager: RootViewManager, json: Json) : ContentRecipeBase<RouteInfo>(
    jsonDecoder(RouteInfo.serializer(), json),
    jsonWriter(RouteInfo.serializer(), json),
) {
    override val key: ContentRecipeKey = ContentRecipeKey("RootLayout", 1, 0)
    override val name: String = "rootlayout"

    override suspend fun applyContent(contentDirectory: File) {
        // If the file cannot be read or decoded, this throws before the assignment, so the
        // previous layout stays in place.
        rootViewManager.rootLayout.value = decode(contentDirectory.getConfigFile().readText())
    }
}
