/*
 * Builds the performer detail screen's data by combining a performer, its timed schedule items and
 * three favorites sets into one flow of DetailViewData. Each emission sorts the items by time slot
 * and fetches each item's stage, in getPerformer. Items in myScheduleManager's set are marked as
 * the user's own. The widget collection list is resolved on the first getWidgetCollectionItems
 * call, then reused. Adding and removing the performer goes straight to myPerformersManager, which
 * the combined flow also observes.
 */
package com.allevan.event.performers.viewmodel

import androidx.lifecycle.ViewModel
import com.allevan.core.localization.service.LocalizationService
import com.allevan.core.services.Services
import com.allevan.event.activity.ui.viewdata.DetailViewData
import com.allevan.event.data.TimedScheduleItem
import com.allevan.event.data.repository.TimedScheduleItemRepository
import com.allevan.event.performers.Performer
import com.allevan.event.performers.data.repository.PerformerRepository
import com.allevan.event.scheduleItem.ui.ScheduleItemViewData
import com.allevan.event.scheduleItem.ui.toScheduleItemViewData
import com.allevan.event.data.repository.StageRepository
import com.allevan.interfacekit.favorites.FavoritesManager
import com.allevan.interfacekit.widgets.resolver.WidgetCollectionResolver
import com.allevan.interfacekit.widgets.resolver.WidgetResolver
import com.allevan.interfacekit.widgets.ui.widgetcollection.integration.WidgetCollectionView
import com.allevan.interfacekit.widgets.ui.widgetcollection.integration.toWidgetCollectionViews
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.extensions.toSpannable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

class PerformerDetailViewModel(
    private val performerRepository: PerformerRepository,
    private val timedScheduleItemRepository: TimedScheduleItemRepository,
    private val stageRepository: StageRepository,
    private val localizationService: LocalizationService,
    private val myScheduleManager: FavoritesManager<Long>,
    private val myActivitiesManager: FavoritesManager<Long>,
    val myPerformersManager: FavoritesManager<String>,
    private val widgetCollectionResolver: WidgetCollectionResolver,
    private val widgetResolver: WidgetResolver,
) : ViewModel() {
    /**
     * Cache filled by the first getWidgetCollectionItems call; it stays for the ViewModel's
     * lifetime and is never cleared.
     */
    private var widgetCollections: List<WidgetCollectionView.Item>? = null
    suspend fun getPerformer(performerId: String): Flow<DetailViewData<String>> {
        // Null performers are dropped, so nothing is emitted until the repository yields a
        // performer for this id.
        val performerFlow = performerRepository.getPerformer(performerId).filterNotNull()
        val programItemsFlow = timedScheduleItemRepository.getTimedScheduleItemsForPerformer(performerId)

        // The activities and performers favorites are combined only so that changes to them re-emit
        return combine(
            performerFlow,
            programItemsFlow,
            myScheduleManager.observeFavoriteIds(),
            myActivitiesManager.observeFavoriteIds(),
            myPerformersManager.observeFavoriteIds(),
        ) { performer, programItems, myScheduleIds, _, _ ->
            val sortedItems = programItems.toSortedScheduleItemsViewData(myScheduleIds)
            // Rebuilt in full on every emission, so the localized texts and the stage lookups are
            // redone each time.
            performer.buildPerformerViewData(sortedItems)
        }
    }

    /**
     * Reads only the current value. It returns null when the performer or its name is missing,
     * otherwise the name's default-zone translation.
     */
    suspend fun getPerformerDefaultName(performerId: String): String? {
        return performerRepository.getPerformer(performerId).first()?.name?.let {
            Services.from(appInstance()).getDefaultTranslation(it)
        }
    }

    fun addToFavorites(performer: DetailViewData<String>) {
        myPerformersManager.addToFavorites(performer)
    }

    fun removeFromFavorites(performer: DetailViewData<String>) {
        myPerformersManager.removeFromFavorites(performer)
    }

    /**
     * Later calls return the cached list whatever key they pass, so only the first key is ever
     * resolved.
     */
    fun getWidgetCollectionItems(widgetCollectionKey: String): List<WidgetCollectionView.Item> {
        var collectionWidgets = widgetCollections
        if (collectionWidgets == null) {
            // An unknown key or missing widgets becomes an empty list, which is also cached.
            collectionWidgets =
                widgetCollectionResolver
                    .resolve(widgetCollectionKey)
                    ?.widgets
                    .orEmpty()
                    .toWidgetCollectionViews(
                        widgetResolver,
                    )
            widgetCollections = collectionWidgets
        }

        return collectionWidgets
    }

    /**
     * Name, subtitle and description are localized through localizationService; a null subtitle or
     * description stays null.
     */
    private fun Performer.buildPerformerViewData(itemsViewData: List<ScheduleItemViewData>): DetailViewData<String> {
        val name = localizationService.localize(name)
        val subtitle = subtitle?.let { localizationService.localize(it) }
        val description =
            description?.let {
                localizationService.localize(
                    it,
                ).toSpannable()
            }

        // Null photo entries are removed. For id "42", analyticsIdentifier becomes
        // "performer_42_detail_primary".
        return DetailViewData(
            id = id,
            name = name,
            subtitle = subtitle,
            description = description,
            photos = photos.filterNotNull(),
            programItems = itemsViewData,
            analyticsIdentifier = "performer_${id}_detail_primary",
        )
    }

    /**
     * Suspends because each item's stage is read from StageRepository one at a time, in sorted
     * order.
     */
    private suspend fun List<TimedScheduleItem>.toSortedScheduleItemsViewData(myScheduleItemsIds: Set<Long>) =
        sortedWith(ByStartTimeComparator()).map { timedScheduleItem ->
            val scheduleItem = timedScheduleItem.scheduleItem
            // Items without a stageId get a null stage, with no repository call.
            val stage =
                scheduleItem.stageId?.let { stageId ->
                    stageRepository.getStage(stageId).first()
                }
            // True when the item's itemId is in the favorites set passed in from
            // myScheduleManager.
            val isMyScheduleItem = myScheduleItemsIds.contains(scheduleItem.scheduleId)
            scheduleItem.toScheduleItemViewData(
                timedScheduleItem.timeSlot,
                stage,
                isMyScheduleItem,
            )
        }
}
