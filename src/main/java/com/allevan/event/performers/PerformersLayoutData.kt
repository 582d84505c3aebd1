package com.allevan.event.performers

import com.allevan.core.data.ContentConfiguration
import com.allevan.event.common.FavoriteConfig
import com.allevan.event.common.FavoritesEditing
import com.allevan.interfacekit.color.DefaultColors
import com.allevan.interfacekit.filtering.FilteringInfo
import com.allevan.interfacekit.navigation.layout.RedirectionHash
import com.allevan.interfacekit.topbar.TopBarData
import com.allevan.interfacekit.widgets.ui.widgetcollection.integration.WidgetCollectionCellLayoutData
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The performers list screen as its feature builds it from [PerformersListData]. */
@Serializable
data class PerformersListLayoutData(
    val statusBarCustomColors: DefaultColors.StatusBar? = null,
    val topBar: TopBarData,
    val title: String? = null,
    val onPerformerTap: String,
    val filtering: FilteringInfo? = null,
    val search: Search? = null,
    val displayImages: Boolean = true,
    val collections: List<WidgetCollectionCellLayoutData>? = null,
    val favoritesEditing: FavoritesEditing? = null,
    val myFavorites: FavoriteConfig? = null,
    val analytics: PerformersListData.Analytics,
    val redirectionHash: RedirectionHash,
) : ContentConfiguration<PerformersListLayoutData> {
    /** The search button: the link that it opens. */
    @Serializable
    data class Search(val redirectionHash: String) {
        companion object {
            fun from(search: PerformersListData.Search?): Search? = search?.let { Search(it.onTapRouteLink) }
        }
    }

    override fun serializer(): KSerializer<PerformersListLayoutData> = Companion.serializer()
}

/** A performer detail route's parameters: the performer, and the links and favourite icons of its screen. */
@Serializable
data class PerformerDetailData(
    val name: String? = null,
    @SerialName("performerId") val id: String,
    val subtitle: String? = null,
    /** The link that a tap on a schedule item opens. */
    val redirect: String? = null,
    /** The icons that add the performer to My performers and remove it. */
    val activities: FavoritesEditing? = null,
    val webUrl: String? = null,
    /** The image of the stage pin. */
    val imageUrl: String? = null,
)

@Serializable
data class PerformerDetailLayoutData(
    val name: String?,
    val id: String,
    val subtitle: String?,
    val routeId: String?,
    val favoritesEditing: FavoritesEditing?,
    val webUrl: String?,
    val contextId: String?,
    val identifier: RedirectionHash,
    val statusBar: DefaultColors.StatusBar? = null,
    val scheduleEditingInfo: FavoritesEditing? = null,
    val contentConfiguration: ContentInfo = ContentInfo("performer_detail"),
) : ContentConfiguration<PerformerDetailLayoutData> {
    /** The content that the screen belongs to, as its events name it. */
    @Serializable
    data class ContentInfo(val id: String)

    override fun serializer(): KSerializer<PerformerDetailLayoutData> = Companion.serializer()
}
