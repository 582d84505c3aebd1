package com.allevan.event.scheduleItem

import androidx.fragment.app.Fragment
import com.allevan.core.data.ContentConfiguration
import com.allevan.event.common.FavoriteIcons
import com.allevan.event.scheduleItem.ui.schedule.ScheduleListFragment
import com.allevan.interfacekit.filtering.FilteringInfo
import com.allevan.interfacekit.navigation.feature.Feature
import com.allevan.interfacekit.navigation.feature.info.FeatureKey
import com.allevan.interfacekit.navigation.layout.RedirectionHash
import com.allevan.interfacekit.widgets.ui.widgetcollection.integration.WidgetCollectionCellLayoutData
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.resolver.get
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/** The schedule screen's route parameters, which are its layout data. */
@Serializable
data class ScheduleLayoutData(
    val title: String? = null,
    val analytics: Analytics,
    /** The link that an item opens, with its id as "scheduleItemId". */
    val detailRoute: String,
    val search: Search? = null,
    val hasMySchedule: Boolean = false,
    val myScheduleEditingInfo: FavoriteIcons? = null,
    val filteringInfo: FilteringInfo? = null,
    /** "timeline" opens the screen on its timeline. */
    val defaultView: String? = null,
    val timeline: Timeline? = null,
    val emptyStateImage: String? = null,
    val reminders: Reminders? = null,
    val collections: List<WidgetCollectionCellLayoutData>? = null,
    val contentConfiguration: Content = Content(),
    val redirectionHash: RedirectionHash = RedirectionHash(ScheduleFeature.featureKey, analytics.pageId),
) : ContentConfiguration<ScheduleLayoutData> {
    @Serializable
    data class Analytics(val pageId: String)

    /** The search button: the link that it opens. */
    @Serializable
    data class Search(val route: String)

    /** The timeline: its toggle and icon, the hours from [startHour] to [endHour] filling one screen width, and its empty state's image. */
    @Serializable
    data class Timeline(
        val showToggle: Boolean = false,
        val startHour: Int,
        val endHour: Int,
        val icon: String? = null,
        val emptyStateImage: String? = null,
    )

    @Serializable
    data class Reminders(val prompt: Prompt? = null) {
        @Serializable
        data class Prompt(val title: String, val message: String)
    }

    /** What the list's rows show. */
    @Serializable
    data class Content(val showStage: Boolean = true)

    override fun serializer(): KSerializer<ScheduleLayoutData> = Companion.serializer()
}

/** The schedule screen. */
class ScheduleFeature : Feature<ScheduleLayoutData>() {
    override val featureKey: FeatureKey = Companion.featureKey

    override fun parse(params: JsonElement): ScheduleLayoutData =
        appInstance().get<Json>().decodeFromJsonElement(ScheduleLayoutData.serializer(), params)

    override fun createFragment(params: ScheduleLayoutData): Fragment = ScheduleListFragment(params)

    override fun redirectionHash(params: ScheduleLayoutData): RedirectionHash = params.redirectionHash

    companion object {
        val featureKey: FeatureKey = FeatureKey("Event.Schedule", 1)
    }
}
