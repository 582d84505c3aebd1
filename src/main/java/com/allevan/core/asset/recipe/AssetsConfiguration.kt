/*
 * Describes serializable asset settings; assets default to an empty list, and an omitted
 * customImagePlaceholderName takes the value of imagePlaceholderName.
 */
package com.allevan.core.asset.recipe

import com.allevan.core.data.ContentConfiguration
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable
public data class AssetsConfiguration(
    val assets: List<Asset> = emptyList(),
    val imagePlaceholderName: String,
    val customImagePlaceholderName: String = imagePlaceholderName,
    val project: String,
) : ContentConfiguration<AssetsConfiguration> {
    /**
     * Exposes the plugin-generated serializer through the ContentConfiguration contract.
     */
    override fun serializer(): KSerializer<AssetsConfiguration> = Companion.serializer()
}
