/*
 * Builds an activity's detail data from the content database and provides the My activities
 * actions. The detail flow combines four inputs: the activity, its schedule items, the user's
 * schedule ids and the favourite ids. It rebuilds the localized view data whenever any of them
 * changes.
 */
package com.allevan.event.activity.viewmodel

import androidx.lifecycle.ViewModel
import androidx.sqlite.db.SimpleSQLiteQuery
import com.allevan.core.localization.service.LocalizationService
import com.allevan.event.activity.ContentActivity
import com.allevan.event.activity.data.repository.ActivityRepository
import com.allevan.event.activity.ui.viewdata.DetailViewData
import com.allevan.event.data.database.TIMED_SCHEDULE_ITEMS
import com.allevan.event.data.repository.StageRepository
import com.allevan.event.data.repository.TimedScheduleItemRepository
import com.allevan.event.scheduleItem.ui.toScheduleItemViewData
import com.allevan.interfacekit.favorites.FavoritesManager
import com.allevan.interfacekit.widgets.resolver.WidgetResolver
import com.allevan.interfacekit.widgets.ui.widgetcollection.integration.WidgetCollectionView
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/** An activity's detail: the activity with its schedule, My activities, and its widget collection. */
class ActivityViewModel(
    private val activityRepository: ActivityRepository,
    private val scheduleRepository: TimedScheduleItemRepository,
    private val stageRepository: StageRepository,
    private val localizationService: LocalizationService,
    val favorites: FavoritesManager<Long>,
    private val mySchedule: FavoritesManager<Long>,
    private val widgetResolver: WidgetResolver,
) : ViewModel() {
    /**
     * Reads every activity, with no tag filter, and picks the one with this id. It emits null
     * while that activity is absent.
     */
    private fun activity(activityId: Long): Flow<ContentActivity?> =
        activityRepository.getActivitiesForTag(null).map { activities -> activities.firstOrNull { it.id == activityId } }

    /**
     * filterNotNull holds back all output until the activity exists. The favourite ids are not
     * used in the result, but their flow makes each favourite change emit new data.
     */
    fun getDetailViewData(activityId: Long): Flow<DetailViewData<Long>> = combine(
        activity(activityId).filterNotNull(),
        scheduleRepository.getScheduleItemsFlow(SimpleSQLiteQuery("$TIMED_SCHEDULE_ITEMS WHERE s.activityId = ?", arrayOf(activityId))),
        mySchedule.observeFavoriteIds(),
        favorites.observeFavoriteIds(),
    ) { activity, items, myScheduleIds, _ ->
        DetailViewData(
            id = activity.id,
            name = localizationService.localize(activity.name),
            subtitle = activity.subtitle?.let(localizationService::localize),
            description = activity.description?.let(localizationService::localize),
            photos = activity.photos,
            programItems = items.map { item ->
                val stage = item.scheduleItem.stageId?.let { stageRepository.getStage(it).first() }
                // Each item's stage is read once with first(), one item after another inside the
                // transform. An item is marked as in My schedule when its scheduleId is among the
                // user's schedule ids.
                item.scheduleItem.toScheduleItemViewData(item.timeSlot, stage, item.scheduleItem.scheduleId in myScheduleIds)
            },
            analyticsIdentifier = "activity_${activity.id}_detail_primary",
        )
    }

    /** The activity's name in the content's default language. */
    suspend fun getItemName(activityId: Long): String? = activity(activityId).first()?.name?.let(localizationService::getDefaultTranslation)

    /**
     * Both calls pass the whole detail data, which is Favoritable through its id.
     */
    fun addToFavorites(activity: DetailViewData<Long>) = favorites.addToFavorites(activity)

    fun removeFromFavorites(activity: DetailViewData<Long>) = favorites.removeFromFavorites(activity)

    /**
     * The collection is resolved at once, not as a flow.
     */
    fun getWidgets(collectionId: String): List<WidgetCollectionView.Item> = widgetResolver.collection(collectionId)
}
