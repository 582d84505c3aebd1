/*
 * Adapts the shared asset loading of BaseAssetsRecipe to an Android context: its load swaps any
 * caller-supplied directory for the one resolved from that context.
 */
package com.allevan.core.asset.recipe

import android.content.Context
import com.allevan.core.asset.manager.AssetsManager
import com.allevan.core.content.recipe.AssetRecipe
import java.io.File

/**
 * Assets recipe.
 *
 * @property context Android context used to resolve the content directory.
 */
public class AssetsRecipe(
    public val context: Context,
    assetsManager: AssetsManager,
    assetsConfigurationHolder: AssetsConfigurationHolder,
) : BaseAssetsRecipe(assetsManager, assetsConfigurationHolder),
    AssetRecipe {

    /**
     * Computed once by defaultDirectoryName() when the recipe is constructed, not on each access.
     */
    override val directoryName: String = defaultDirectoryName()

    // Ignores the given directory and loads from this recipe's own content directory.
    override suspend fun applyContent(contentDirectory: File) {
        super.applyContent(getCustomOverridesDir(context))
    }
}
