/*
 * Describes the activities list and activity detail screens in two forms each. The route data is
 * decoded from a link, and most of its fields have defaults. The layout data is a
 * ContentConfiguration that adds the RedirectionHash and, for the list, widget layout data and a
 * Search object. Both forms share FavoriteConfig, FavoritesEditing and the analytics types.
 */
package com.allevan.event.activity

import com.allevan.core.data.ContentConfiguration
import com.allevan.event.common.FavoriteConfig
import com.allevan.event.common.FavoritesEditing
import com.allevan.interfacekit.filtering.FilteringInfo
import com.allevan.interfacekit.navigation.layout.RedirectionHash
import com.allevan.interfacekit.widgets.ui.widgetcollection.integration.WidgetCollectionCellData
import com.allevan.interfacekit.widgets.ui.widgetcollection.integration.WidgetCollectionCellLayoutData
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/** An activities list route's parameters. */
@Serializable
data class ActivitiesListData(
    val title: String? = null,
    val subtitle: String? = null,
    val filter: FilteringInfo? = null,
    val search: String? = null,
    val showTypes: Boolean = false,
    val widgets: List<WidgetCollectionCellData>? = null,
    val favoritesEditing: FavoritesEditing? = null,
    val favoriteConfig: FavoriteConfig? = null,
    /** The link that a card opens, with the activity's id as "activityId". */
    val onActivityTap: String,
    val analytics: Analytics,
) {
    /**
     * Without a screenName, the screen is named after its redirection hash, so
     * {"redirectionHash":"home"} gives screenName "home". onActivityTap and analytics have no
     * defaults, so route data must carry both.
     */
    @Serializable
    data class Analytics(val redirectionHash: String, val screenName: String = redirectionHash)
}

/**
 * Unlike ActivitiesListData, no field has a default, so code that builds one must pass every
 * value, nulls included.
 */
@Serializable
data class ActivitiesListLayoutData(
    val title: String?,
    val subtitle: String?,
    val filter: FilteringInfo?,
    val search: Search?,
    val showTypes: Boolean,
    val widgets: List<WidgetCollectionCellLayoutData>?,
    val favoritesEditing: FavoritesEditing?,
    val favoriteConfig: FavoriteConfig?,
    val onActivityTap: String,
    val analytics: ActivitiesListData.Analytics,
    val redirectionHash: RedirectionHash,
) : ContentConfiguration<ActivitiesListLayoutData> {
    /** The search button: the link that it opens. */
    @Serializable
    data class Search(val link: String) {
        companion object {
            /**
             * Turns a search link into a button and null into no button: from("search") gives
             * Search(link = "search"), and from(null) gives null.
             */
            fun from(search: String?): Search? = search?.let(::Search)
        }
    }

    /**
     * Returns the generated serializer, overriding what ContentConfiguration declares.
     */
    override fun serializer(): KSerializer<ActivitiesListLayoutData> = Companion.serializer()
}

/** An activity detail route's parameters. */
@Serializable
data class ActivityDetailData(
    val activityId: Long,
    val listName: String? = null,
    val entryPoint: String? = null,
    val shareSource: String? = null,
    val favoriteConfig: FavoriteConfig? = null,
    val section: String? = null,
    val analytics: ActivityDetailLayoutData.Analytics = ActivityDetailLayoutData.Analytics("activity_detail"),
    val favoritesEditing: ActivityDetailLayoutData.FavoriteStates? = null,
    val scheduleItemLinkId: String? = null,
    val chipStyle: String? = null,
    val myScheduleEditingInfo: FavoritesEditing? = null,
)

/** The activity detail screen: the activity, its favourite icons' states, the links of its schedule and its events' screen. */
@Serializable
data class ActivityDetailLayoutData(
    val activityId: Long,
    val listName: String?,
    val entryPoint: String?,
    val shareSource: String?,
    val favoriteConfig: FavoriteConfig?,
    val section: String?,
    val redirectionHash: RedirectionHash,
    val analytics: Analytics = Analytics("activity_detail"),
    val favoritesEditing: FavoriteStates? = null,
    val scheduleItemLinkId: String? = null,
    val chipStyle: String? = null,
    val myScheduleEditingInfo: FavoritesEditing? = null,
) : ContentConfiguration<ActivityDetailLayoutData> {
    /**
     * Detail screens are named "activity_detail" unless the route data gives another name, and
     * ActivityDetailData uses the same default.
     */
    @Serializable
    data class Analytics(val screenName: String)

    /** The favourite icon in each state: its icon and label. */
    @Serializable
    data class FavoriteStates(val selectedState: State, val deselectedState: State) {
        /**
         * Both detail data classes use FavoriteStates for favoritesEditing, which differs from the
         * list's FavoritesEditing type.
         */
        @Serializable
        data class State(val icon: String, val accessibilityLabel: String)
    }

    override fun serializer(): KSerializer<ActivityDetailLayoutData> = Companion.serializer()
}
