/*
 * Keeps a decoded configuration in a shared holder and replaces it each time content is applied
 * from a directory.
 */
package com.allevan.core.content.recipe

import com.allevan.core.data.ContentConfiguration
import java.io.File

abstract class ConfigurableContentRecipe<C: ContentConfiguration<C>, H: ContentRecipeHolder<C>>(
    val configurationHolder: H,
    decode: (String) -> C,
    write: (C, File) -> Unit,
) : ContentRecipeBase<C>(decode, write) {

    override suspend fun applyContent(contentDirectory: File) {
        // Reads the whole config file as text, so a missing file or a decode failure throws out of
        // this method.
        configurationHolder.configuration.value = decode(contentDirectory.getConfigFile().readText())
    }
}
