/*
 * Loads the widget collections from content into the shared holder that the collection resolver
 * reads. Each apply decodes a whole WidgetCollectionConfiguration and replaces the holder's value,
 * never merging it with the old one. The override variant reads the app's custom overrides
 * directory instead of the directory it is given. Because both write to the same holder, whichever
 * recipe applies last decides which collections exist.
 */
package com.allevan.interfacekit.widgets.recipe

import android.content.Context
import com.allevan.core.content.recipe.AssetRecipe
import com.allevan.core.content.recipe.ContentRecipeBase
import com.allevan.core.content.recipe.ContentRecipeKey
import com.allevan.core.content.recipe.jsonDecoder
import com.allevan.core.content.recipe.jsonWriter
import com.allevan.interfacekit.widgets.WidgetCollectionConfiguration
import com.allevan.interfacekit.widgets.WidgetCollectionConfigurationHolder
import java.io.File

/** Loads the content's widget collections into the holder. */
public open class WidgetCollectionRecipe(private val holder: WidgetCollectionConfigurationHolder) : ContentRecipeBase<WidgetCollectionConfiguration>(
    jsonDecoder(WidgetCollectionConfiguration.serializer()),
    jsonWriter(WidgetCollectionConfiguration.serializer()),
) {
    override val key: ContentRecipeKey = ContentRecipeKey("Widgets", 1, 0)
    override val name: String = "widgets"

    override suspend fun applyContent(contentDirectory: File) {
        // Assigning the volatile field swaps the whole configuration at once, so readers see the
        // old collections or the new ones, never a mix.
        holder.configuration = decode(contentDirectory.getConfigFile().readText())
    }
}

/** The widget collections of the app's custom overrides, over the content's. */
public class WidgetCollectionRecipeOverride(
    private val context: Context,
    holder: WidgetCollectionConfigurationHolder,
) : WidgetCollectionRecipe(holder), AssetRecipe {
    override suspend fun applyContent(contentDirectory: File) {
        // The contentDirectory argument is ignored; the file comes from the custom overrides
        // directory, found through the context.
        super.applyContent(getCustomOverridesDir(context))
    }

    /**
     * The asset path is the recipe's name, "widgets".
     */
    override fun getAssetPath(): String = name
}
