/*
 * Makes ColorRecipe also an AssetRecipe that loads its colors from a directory derived from the
 * stored Context instead of the directory it is given.
 */
package com.allevan.interfacekit.color.recipe

import android.content.Context
import com.allevan.core.content.recipe.AssetRecipe
import com.allevan.interfacekit.color.repository.ColorRepository
import java.io.File

/**
 * A [ColorRecipe] that loads its content from the cache directory of the given context
 * @param context used to locate the cache directory
 * @param colorRepository passed to [ColorRecipe]
 */
public class ContextColorRecipe(
    private val context: Context,
    colorRepository: ColorRepository,
) : ColorRecipe(colorRepository),
    AssetRecipe {
    /**
     * The inherited name is copied once at construction, and getAssetPath returns that copy.
     */
    private val recipeName: String = name

    override suspend fun applyContent(contentDirectory: File) {
        // contentDirectory is ignored, and getCustomOverridesDir picks the location from the Context.
        super.applyContent(getCustomOverridesDir(context))
    }

    override fun getAssetPath(): String = recipeName
}
