/*
 * Reads the content's core settings. CoreRecipe decodes the config file's text into a
 * CoreConfiguration and stores it in CoreConfigHolder, whose flow stays null until the first
 * applyContent. Unlike RegionsRecipe, it extends ContentRecipeBase and sets the holder itself.
 */
package com.allevan.core.recipe

import com.allevan.core.content.recipe.ContentRecipeBase
import com.allevan.core.content.recipe.ContentRecipeKey
import com.allevan.core.content.recipe.jsonDecoder
import com.allevan.core.content.recipe.jsonWriter
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/** The content's core settings. */
@Serializable
public data class CoreConfiguration(val timeZone: String? = null)

public class CoreConfigHolder {
    public val config: MutableStateFlow<CoreConfiguration?> = MutableStateFlow(null)
}

/** Reads the core settings (folder "core") into the holder. */
public class CoreRecipe(private val holder: CoreConfigHolder, json: Json) : ContentRecipeBase<CoreConfiguration>(
    jsonDecoder(CoreConfiguration.serializer(), json),
    jsonWriter(CoreConfiguration.serializer(), json),
) {
    override val key: ContentRecipeKey = ContentRecipeKey("Core", 1, 0)
    override val name: String = "core"

    override suspend fun applyContent(contentDirectory: File) {
        // If reading or decoding throws, the error goes to the caller and the holder keeps its
        // previous value.
        holder.config.value = decode(contentDirectory.getConfigFile().readText())
    }
}
