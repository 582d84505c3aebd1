/*
 * Defines a content recipe as a keyed, named step that first processes unarchived content into a
 * content directory and then applies that directory. Both steps report their outcome as a flow of
 * nullable recipe results.
 */
package com.allevan.core.content.recipe

import com.allevan.core.content.manager.ContentManagerEvents
import java.io.File
import kotlinx.coroutines.flow.Flow

interface ContentRecipe {

    /**
     * The key identifying this recipe.
     */
    val key: ContentRecipeKey

    /**
     * The name of the recipe.
     */
    val name: String

    /**
     * Processes the unarchived content into the content directory.
     */
    suspend fun process(unarchivedDirectory: File, contentDirectory: File): Flow<ContentManagerEvents.ContentRecipeResult?>

    /**
     * Applies the content of the content directory.
     */
    suspend fun apply(contentDirectory: File): Flow<ContentManagerEvents.ContentRecipeResult?>

    /**
     * The config file is always config.json directly inside the receiver directory.
     */
    fun File.getConfigFile(): File {
        return File(this, "config.json")
    }
}
