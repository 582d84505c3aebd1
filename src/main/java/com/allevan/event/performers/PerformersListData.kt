/*
 * Holds a screen configuration that kotlinx.serialization decodes with the plugin-generated
 * serializer, including the nested Search and Analytics records, and hands that serializer back
 * through the ContentConfiguration interface.
 */
package com.allevan.event.performers

import com.allevan.core.data.ContentConfiguration
import com.allevan.event.common.FavoriteConfig
import com.allevan.event.common.FavoritesEditing
import com.allevan.interfacekit.color.DefaultColors
import com.allevan.interfacekit.filtering.FilteringInfo
import com.allevan.interfacekit.topbar.TopBarData
import com.allevan.interfacekit.widgets.ui.widgetcollection.integration.WidgetCollectionCellData
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties with defaults may be absent from the input, but topBar, onPerformerTap and analytics
 * have none, so decoding without any of them throws a serialization exception.
 */
@Serializable
data class PerformersListData(
    val statusBarColor: DefaultColors.StatusBar.Style? = null,
    val topBar: TopBarData,
    val title: String? = null,
    val onPerformerTap: String,
    val filtering: FilteringInfo? = null,
    val search: Search? = null,
    val displayImages: Boolean = true,
    val collections: List<WidgetCollectionCellData>? = null,
    val favoritesEditing: FavoritesEditing? = null,
    val myFavorites: FavoriteConfig? = null,
    val analytics: Analytics
) : ContentConfiguration<PerformersListData> {
    @Serializable
    data class Search(@SerialName("onTap") val onTapRouteLink: String)

    @Serializable
    data class Analytics(val screenName: String)

    /**
     * Lets code holding only a ContentConfiguration reach this type's generated serializer.
     */
    override fun serializer(): KSerializer<PerformersListData> {
        return Companion.serializer()
    }
}
