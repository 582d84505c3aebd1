package com.allevan.interfacekit.color.recipe

import com.allevan.core.content.recipe.ContentRecipeBase
import com.allevan.core.content.recipe.ContentRecipeKey
import com.allevan.interfacekit.color.repository.ColorConfiguration
import com.allevan.interfacekit.color.repository.ColorRepository
import java.io.File
import kotlinx.serialization.json.Json

/** Reads the content's colours (folder "colors") into the repository. */
public open class ColorRecipe(private val colorRepository: ColorRepository) : ContentRecipeBase<ColorConfiguration>(
    { Json.decodeFromString(ColorConfiguration.serializer(), it) },
    { configuration, file -> file.writeText(Json.encodeToString(ColorConfiguration.serializer(), configuration)) },
) {
    override val key: ContentRecipeKey = ContentRecipeKey("Colors", 1, 0)
    override val name: String = "colors"

    override suspend fun applyContent(contentDirectory: File) {
        colorRepository.update(decode(contentDirectory.getConfigFile().readText()))
    }
}
