/*
 * Content recipe for maps, identified by the Maps key at version 1.2. Its base class receives the
 * string decoder and the file writer. load reads the content file as text, decodes it and hands
 * the result to the repository, while reset clears the repository.
 */
package com.allevan.maps.recipe

import com.allevan.core.content.recipe.ContentRecipeBase
import com.allevan.core.content.recipe.ContentRecipeKey
import com.allevan.core.content.recipe.Resettable
import com.allevan.core.data.ContentConfiguration
import java.io.File

public open class MapsContentRecipe(
    private val repository: MapsRepository,
) : ContentRecipeBase<MapsConfiguration>(
    MapsStringDecoder(ContentConfiguration),
    MapsFileWriter,
), Resettable {

    override val key: ContentRecipeKey = ContentRecipeKey(
        identifier = "Maps",
        majorVersion = 1,
        minorVersion = 2,
    )
    override val name: String = "maps"

    override suspend fun applyContent(contentDirectory: File) {
        val result = decode(contentDirectory.getConfigFile().readText())
        repository.setConfiguration(result)
    }

    override fun reset() {
        repository.reset()
    }
}
