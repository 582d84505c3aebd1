package com.allevan.core.asset.recipe

import com.allevan.core.asset.manager.AssetsManager
import com.allevan.core.content.recipe.ConfigurableContentRecipe
import com.allevan.core.content.recipe.ContentRecipeHolder
import com.allevan.core.content.recipe.ContentRecipeKey
import com.allevan.core.content.recipe.jsonDecoder
import com.allevan.core.content.recipe.jsonWriter
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.Serializable

/** A named file among the content's assets. */
@Serializable
public data class Asset(val name: String, val path: String)

public class AssetsConfigurationHolder : ContentRecipeHolder<AssetsConfiguration> {
    override val configuration: MutableStateFlow<AssetsConfiguration?> = MutableStateFlow(null)
}

/** Reads the asset settings from the folder [directoryName] and hands them, with that folder, to the assets manager. */
public open class BaseAssetsRecipe(
    private val assetsManager: AssetsManager,
    assetsConfigurationHolder: AssetsConfigurationHolder,
) : ConfigurableContentRecipe<AssetsConfiguration, AssetsConfigurationHolder>(
    assetsConfigurationHolder,
    jsonDecoder(AssetsConfiguration.serializer()),
    jsonWriter(AssetsConfiguration.serializer()),
) {
    override val key: ContentRecipeKey = ContentRecipeKey("Assets", 1, 0)
    public open val directoryName: String get() = defaultDirectoryName()
    override val name: String get() = directoryName

    public fun defaultDirectoryName(): String = "assets"

    public fun getAssetPath(): String = directoryName

    override suspend fun applyContent(contentDirectory: File) {
        super.applyContent(contentDirectory)
        assetsManager.update(contentDirectory, configurationHolder.configuration.value)
    }
}
