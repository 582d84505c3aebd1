/*
 * Acts as the content recipe for colours. It decodes the content's colour configuration from JSON
 * and hands it to the colour repository.
 */
package com.allevan.interfacekit.color.recipe

import com.allevan.core.content.recipe.ContentRecipeBase
import com.allevan.core.content.recipe.ContentRecipeKey
import com.allevan.core.content.recipe.jsonDecoder
import com.allevan.core.content.recipe.jsonWriter
import com.allevan.interfacekit.color.repository.ColorConfiguration
import com.allevan.interfacekit.color.repository.ColorRepository
import java.io.File

/** Reads the content's colours (folder "colors") into the repository. */
public open class ColorRecipe(private val colorRepository: ColorRepository) : ContentRecipeBase<ColorConfiguration>(
    jsonDecoder(ColorConfiguration.serializer()),
    jsonWriter(ColorConfiguration.serializer()),
) {
    override val key: ContentRecipeKey = ContentRecipeKey("Colors", 1, 0)
    override val name: String = "colors"

    override suspend fun applyContent(contentDirectory: File) {
        // Reads the config file as text, decodes it and replaces the repository's configuration in
        // one update. A read or decode failure throws before the repository changes.
        colorRepository.update(decode(contentDirectory.getConfigFile().readText()))
    }
}
