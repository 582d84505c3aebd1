/*
 * Builds the activity list as a flow that re-emits whenever the filter predicate or the favorites
 * emit. The predicate's tag selects activities from the repository. They become cards, are sorted,
 * are cut down to favorites in favorites mode, and get widget collections interleaved at fixed
 * positions. Widget collections are built once and then reused for the view model's lifetime. The
 * current mode and filtering info can be read back as a serializable SavedFiltering value.
 */
package com.allevan.event.activity.viewmodel

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.allevan.core.data.ContentConfiguration
import com.allevan.core.localization.service.LocalizationService
import com.allevan.event.activity.ui.activitylist.ActivityListItem
import com.allevan.event.activity.ui.activitylist.createActivityListItem
import com.allevan.event.activity.data.repository.ActivityRepository
import com.allevan.event.activity.ContentActivity
import com.allevan.interfacekit.favorites.FavoritesManager
import com.allevan.interfacekit.filtering.FilteringHandler
import com.allevan.interfacekit.filtering.FilteringHandler.Mode
import com.allevan.interfacekit.filtering.FilteringInfo
import com.allevan.interfacekit.filtering.filteringbar.FilteringBar
import com.allevan.interfacekit.widgets.resolver.WidgetResolver
import com.allevan.interfacekit.widgets.ui.widgetcollection.integration.WidgetCollectionCellLayoutData
import com.allevan.interfacekit.widgets.ui.widgetcollection.integration.WidgetCollectionView
import com.allevan.interfacekit.widgets.ui.widgetcollection.integration.createWidgetCollections
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import java.util.Locale

class ActivitiesListViewModel(
    private val activityRepository: ActivityRepository,
    private val filteringHandler: FilteringHandler,
    private val widgetResolver: WidgetResolver,
    private val localizationService: LocalizationService,
    private val myActivitiesManager: FavoritesManager<Long>,
    private val locale: Locale,
) : ViewModel() {

    private val filterChanges: Flow<Unit>
    /**
     * Filled on the first buildWidgetCollections call; later calls return this map whatever list
     * they pass.
     */
    private var widgetCollectionsCache: LinkedHashMap<Int, List<WidgetCollectionView.Item>>? = null

    init {
        // Shared eagerly in viewModelScope, so the predicate is collected from construction on.
        // The map drops the value, so collectors only learn that the filter changed.
        filterChanges = filteringHandler.filtersFlow
            .shareIn(viewModelScope, SharingStarted.Eagerly)
            .map { }
    }

    /**
     * flatMapLatest drops the previous repository flow on each new predicate; a null predicate
     * passes a null tag.
     */
    private fun getActivitiesForTags(): Flow<List<ContentActivity>> =
        filteringHandler.filtersFlow.flatMapLatest { filter ->
            activityRepository.getActivitiesForTag(filter?.tags?.firstOrNull())
        }

    /**
     * combine emits once both sources have emitted and again on every later emission of either.
     * The favorites value is ignored because isFavorite is queried directly instead.
     */
    fun getActivityItemsAlphabetically(
        widgetCollections: List<WidgetCollectionCellLayoutData>?,
    ): Flow<List<ActivityListItem>> =
        myActivitiesManager.observeFavoriteIds()
            .combine(getActivitiesForTags()) { _, activityList ->
                activityList.map {
                    // Sorted by sortKey with nulls last, then by name lower-cased in the given
                    // locale, so keys "a", null, "b" end up ordered "a", "b", null.
                    createActivityListItem(it, localizationService, myActivitiesManager)
                }.sortedWith(
                    compareBy<ActivityListItem.Card, String?>(nullsLast()) { it.sortKey }
                        .thenBy { item -> item.name.lowercase(locale) },
                )
                    .toMutableList<ActivityListItem>()
                    .also { tmpArray ->
                        if (filteringHandler.mode == FilteringHandler.Mode.MY_FAVORITES) {
                            // Mode is read at each emission, and only non-favorite cards are
                            // removed.
                            tmpArray.removeAll { it is ActivityListItem.Card && !myActivitiesManager.isFavorite(it) }
                        }

                        // An empty result gets no widget collections, so an empty list stays
                        // empty.
                        if (tmpArray.isNotEmpty() && widgetCollections != null) {
                            // Every inserted collection shifts the following insert positions by one.
                            var widgetOffset = 0
                            // LinkedHashMap iterates in insertion order. With keys 2 and 5 over
                            // ten cards, the first lands at index 2 and the second at 5+1=6, still
                            // after five cards.
                            buildWidgetCollections(widgetCollections).forEach { (insertPosition, list) ->
                                val position = insertPosition + widgetOffset
                                // The holder keeps the unshifted position, not the shifted index.
                                val holder = ActivityListItem.WidgetCollectionHolder(insertPosition, list)
                                // A position at or past the end appends the holder instead.
                                if (tmpArray.size > position) {
                                    tmpArray.add(position, holder)
                                } else {
                                    tmpArray.add(holder)
                                }
                                widgetOffset++
                            }
                        }
                    }
            }

    /**
     * Returns null when the handler has no current filtering info, whatever the mode.
     */
    fun getSavedFiltering(): SavedFiltering? =
        filteringHandler.filteringInfo?.let { SavedFiltering(filteringHandler.mode, it) }

    @Serializable
    data class SavedFiltering(
        val mode: Mode,
        val filteringInfo: FilteringInfo,
    ) : ContentConfiguration<SavedFiltering> {
        /**
         * Uses the serializer that the Serializable plugin generates on the companion.
         */
        override fun serializer(): KSerializer<SavedFiltering> =
            Companion.serializer()
    }

    fun getFilterChanges(): Flow<Unit> = filterChanges

    fun getMyActivitiesManager(): FavoritesManager<Long> = myActivitiesManager

    fun createFilteringBar(layout: Fragment, screenName: String): FilteringBar =
        filteringHandler.screenHeaderCreator(layout, screenName)

    fun buildWidgetCollections(widgetCollections: List<WidgetCollectionCellLayoutData>): LinkedHashMap<Int, List<WidgetCollectionView.Item>> =
        widgetCollectionsCache ?: createWidgetCollections(widgetCollections, widgetResolver).also {
            widgetCollectionsCache = it
        }

    fun setMyFavoritesMode(showMyFavorites: Boolean) {
        // The new mode takes effect at the next emission of getActivityItemsAlphabetically's flow,
        // which reads currentMode there.
        filteringHandler.setMode(
            when {
                showMyFavorites -> Mode.MY_FAVORITES
                else -> Mode.DEFAULT
            },
        )
    }
}
