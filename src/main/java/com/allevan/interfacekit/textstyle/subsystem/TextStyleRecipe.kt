package com.allevan.interfacekit.textstyle.subsystem

import com.allevan.core.content.recipe.ContentRecipeBase
import com.allevan.core.content.recipe.ContentRecipeKey
import com.allevan.core.content.recipe.jsonDecoder
import com.allevan.core.content.recipe.jsonWriter
import java.io.File
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

/** The content's text styles, nested by scope level as the colours are, e.g. event → filteringBar. */
@Serializable
public data class TextStyleConfiguration(val styles: JsonObject = JsonObject(emptyMap()))

public class TextStyleRepository {
    @Volatile
    private var configuration = TextStyleConfiguration()

    /** The style at [levels], or null when the content gives none there. */
    public fun style(levels: List<String>): TextStyle? =
        (levels.fold(configuration.styles as Any?) { node, level -> (node as? JsonObject)?.get(level) } as? JsonObject)
            ?.takeIf { "size" in it }?.let { Json.decodeFromJsonElement(TextStyle.serializer(), it) }

    public fun update(configuration: TextStyleConfiguration) {
        this.configuration = configuration
    }
}

/** Reads the content's text styles (folder "textstyles") into the repository. */
public class TextStyleRecipe(private val repository: TextStyleRepository) : ContentRecipeBase<TextStyleConfiguration>(
    jsonDecoder(TextStyleConfiguration.serializer()),
    jsonWriter(TextStyleConfiguration.serializer()),
) {
    override val key: ContentRecipeKey = ContentRecipeKey("TextStyles", 1, 0)
    override val name: String = "textstyles"

    override suspend fun applyContent(contentDirectory: File) {
        repository.update(decode(contentDirectory.getConfigFile().readText()))
    }
}
