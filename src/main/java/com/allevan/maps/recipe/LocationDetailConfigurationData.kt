/*
 * Serializable description of one map location, where only name is required and every other field
 * decodes to null when absent.
 */
package com.allevan.maps.recipe

import com.allevan.interfacekit.widgets.WidgetCollectionConfiguration
import kotlinx.serialization.Serializable

@Serializable
public data class LocationDetailConfigurationData(
    public val name: String,
    public val subtitle: String? = null,
    public val address: String? = null,
    public val images: List<String>? = null,
    public val description: String? = null,
    public val bottomWidgetCollection: WidgetCollectionConfiguration.Instance? = null,
    public val tags: List<String>? = null,
    public val order: Int? = null,
)
