/*
 * Builds the schedule screen's list. Items are filtered either by the active filtering predicates
 * or, in my-schedule mode, by favourite ids, and then by the selected start date. The remaining
 * items are grouped by day, sorted by title and interleaved with widget collections at fixed
 * positions. getFavoriteFilteredScheduleItems is the shared source that both getScheduleViewData
 * and getDatePickerData map over. Widget collections are resolved once and cached, and each
 * emission works on a copy of that cache. The last built list is kept in scheduleItems while the
 * flow is collected.
 */
package com.allevan.event.scheduleItem.viewmodel

import android.graphics.drawable.Drawable
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.allevan.core.localization.service.LocalizationService
import com.allevan.core.timezone.TimeZoneProvider
import com.allevan.event.data.TimedScheduleItem
import com.allevan.event.data.repository.TimedScheduleItemRepository
import com.allevan.event.data.repository.query
import com.allevan.event.recipe.EventConfigurationHolder
import com.allevan.event.stage.Stage
import com.allevan.event.data.repository.StageRepository
import com.allevan.interfacekit.favorites.FavoritesManager
import com.allevan.interfacekit.filtering.FilteringHandler
import com.allevan.interfacekit.filtering.FilteringInfo
import com.allevan.interfacekit.filtering.filteringbar.FilteringBar
import com.allevan.interfacekit.imageservice.ImageService
import com.allevan.interfacekit.widgets.resolver.WidgetResolver
import com.allevan.interfacekit.widgets.ui.widgetcollection.integration.WidgetCollectionCellLayoutData
import com.allevan.interfacekit.widgets.ui.widgetcollection.integration.WidgetCollectionView
import com.allevan.interfacekit.widgets.ui.widgetcollection.integration.createWidgetCollections
import com.allevan.toolkit.appInstance
import java.time.ZonedDateTime
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn

/**
 * [ViewModel] that manages the data used on the schedule screen.
 * It combines schedule items, stages and widget collections into a list of [ScheduleViewItem]s.
 */
class ScheduleViewModel(
    private val timedScheduleItemRepository: TimedScheduleItemRepository,
    private val stageRepository: StageRepository,
    private val myScheduleManager: FavoritesManager<Long>,
    private val localizationService: LocalizationService,
    private val filteringHandler: FilteringHandler,
    private val imageService: ImageService,
    private val eventConfigHolder: EventConfigurationHolder,
    val timezoneProvider: TimeZoneProvider,
    private val widgetResolver: WidgetResolver,
) : ViewModel() {

    /**
     * Null until getWidgetCollectionMap first runs; after that the same map is returned, even if
     * different layout data is passed later.
     */
    private var widgetCollectionCache: LinkedHashMap<Int, List<WidgetCollectionView.Item>>? = null

    /**
     * When true, filtering predicates are ignored and only items whose id is in the favourites set
     * are kept.
     */
    val myScheduleOnly = MutableStateFlow(false)
    /**
     * Matching uses ZonedDateTime equality, so the local date-time, offset and zone must all be
     * equal to the item's start date.
     */
    val selectedDate = MutableStateFlow<ZonedDateTime?>(null)

    /**
     * Last list emitted by [getScheduleViewData].
     */
    var scheduleItems: List<ScheduleViewItem> = emptyList()
        /**
         * Assigned only by the onEach at the end of getScheduleViewData, so it stays empty until
         * that flow is collected.
         */
        private set

    /**
     * It is used to let the Fragment know it can reload according to the new filtering; the last
     * change is replayed to a Fragment that starts collecting after it.
     */
    val filterChangingNotifier: Flow<Unit> =
        combine(filteringHandler.filtersFlow, myScheduleOnly) { _, _ -> }.shareIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            replay = 1
        )

    /**
     * Re-emits whenever filters, my-schedule mode, favourite ids or the selected date change. A
     * widget collection keyed N is inserted just before the schedule item at zero-based index N
     * among schedule items, so day headers and earlier collections are not counted.
     */
    fun getScheduleViewData(widgetCollections: List<WidgetCollectionCellLayoutData>?): Flow<List<ScheduleViewItem>> {
        val dayFilteredScheduleItems =
            combine(getFavoriteFilteredScheduleItems(), selectedDate) { scheduleItems, selectedDate ->
                scheduleItems.filter {
                    // An item appears only when its start date equals the picked date exactly, not
                    // when it merely falls on the same day.
                    it.timeSlot.startDate == selectedDate
                }
            }

        return dayFilteredScheduleItems.map { value ->
            when {
                // An empty result skips stage loading and widget placement, so no widget
                // collections are shown at all.
                value.isEmpty() -> emptyList<ScheduleViewItem>()
                else -> {
                    // compareValues sorts a null day before every non-null day, so items without a
                    // day come first and get no header.
                    val itemsGroupedByDate = value.groupBy {
                        it.timeSlot.day
                    }.toSortedMap(Comparator<ZonedDateTime?> { t1, t2 -> compareValues(t1, t2) })
                    val items = mutableListOf<ScheduleViewItem>()
                    // Stages are read once per emission, so a stage change alone does not rebuild
                    // the list.
                    val stages = stageRepository.getStagesFlow().first()
                    var widgetCount = 0
                    var currentIndex = 0
                    // Copy of the cached map, because entries are removed as they are placed and
                    // the cache must keep them for the next emission.
                    val remainingWidgetCollections: LinkedHashMap<Int, List<WidgetCollectionView.Item>> =
                        if (widgetCollections != null) {
                            LinkedHashMap(getWidgetCollectionMap(widgetCollections))
                        } else {
                            LinkedHashMap()
                        }

                    itemsGroupedByDate.forEach { (day, scheduleItems) ->
                        fun maybeAddWidgetCollection(position: Int) {
                            remainingWidgetCollections[position]?.let { widgetList ->
                                items.add(
                                    ScheduleViewItem.WidgetCollection(
                                        position = position,
                                        widgetCollections = widgetList
                                    )
                                )
                                widgetCount++
                                remainingWidgetCollections.remove(position)
                            }
                        }

                        // Example: one header, two items and no widgets placed gives 3 - 0 - 1 =
                        // 2, so a collection keyed 2 goes before the day's header and the third
                        // schedule item.
                        maybeAddWidgetCollection(position = items.size - widgetCount - currentIndex)
                        // Counting headers in currentIndex keeps them out of the position count.
                        if (day != null) {
                            items.add(timeHeaderItem(day, timezoneProvider.getZoneId()))
                            currentIndex++
                        }

                        // Titles are compared in lowercase under the current locale, giving a
                        // case-insensitive alphabetical order within each day.
                        val dailyItems = scheduleItems.map {
                            it.toScheduleItem(stages)
                        }.sortedBy { it.title.lowercase(appInstance().locale) }

                        dailyItems.forEach { item ->
                            maybeAddWidgetCollection(position = items.size - widgetCount - currentIndex)
                            items.add(item)
                        }
                    }

                    // Widget collections whose position was never reached go at the end
                    remainingWidgetCollections.forEach { (position, collections) ->
                        items.add(
                            ScheduleViewItem.WidgetCollection(
                                position = position,
                                widgetCollections = collections
                            )
                        )
                    }

                    // Collections placed at the end keep their original position value, not their
                    // actual index.
                    items
                }
            }
        }.onEach { scheduleItems = it }
    }

    /**
     * Start dates come out in the order they are first seen in the filtered items and are not
     * sorted. Each distinct start date appears once.
     */
    fun getDatePickerData(): Flow<List<ZonedDateTime>> =
        getFavoriteFilteredScheduleItems().map {
            it.map { timed ->
                timed.timeSlot
            }.groupBy { timeSlot ->
                timeSlot.startDate
            }.keys.toList()
        }

    /**
     * Each emission runs a one-shot repository read through first(), so repository changes alone
     * do not trigger a new list.
     */
    fun getFavoriteFilteredScheduleItems(): Flow<List<TimedScheduleItem>> = combine(
        filteringHandler.filtersFlow,
        myScheduleOnly,
        myScheduleManager.observeFavoriteIds()
    ) { predicates, myScheduleOnly, byIds ->
        predicates.takeUnless {
            // In my-schedule mode the predicates are dropped, so query() is not called and a null
            // query is passed to the repository.
            myScheduleOnly
        }?.query().let { query ->
            timedScheduleItemRepository.getScheduleItemsFlow(query).first()
        }.toFilteredByMySchedule(byIds = byIds, myScheduleOnly = myScheduleOnly)
    }

    /**
     * flatMapLatest cancels the previous icon load when a new configuration arrives.
     */
    fun getRemindersIcon(): Flow<Drawable?> = eventConfigHolder.configuration().flatMapLatest {
        imageService.load(it?.reminders()?.icon(), false)
    }

    fun getFilteringBar(
        layout: Fragment,
        screenName: String
    ): FilteringBar {
        return filteringHandler.screenHeaderCreator(
            layout,
            screenName,
        )
    }
    fun filteringInfo(): FilteringInfo? = filteringHandler.filteringInfo

    /** Gives the filtering the filters of each mode that it has none for yet; a selection made since stays. */
    fun applyFilters(filters: Map<FilteringHandler.Mode, FilteringInfo>) = filteringHandler.addModes(filters)

    /**
     * In my-schedule mode an empty favourites set yields an empty list.
     */
    private fun List<TimedScheduleItem>.toFilteredByMySchedule(
        byIds: Set<Long>,
        myScheduleOnly: Boolean
    ) =
        if (myScheduleOnly) filter { it.scheduleItem.scheduleId in byIds } else this

    /**
     * When no stage matches the id, or the item has no stage id, stageName and stage order are
     * null.
     */
    private fun TimedScheduleItem.toScheduleItem(stages: List<Stage>): ScheduleViewItem.ScheduleItem {
        val stageId = scheduleItem.stageId

        val stage = stageId?.let { id ->
            stages.firstOrNull { stage ->
                stage.id == id.toLong()
            }
        }

        val stageName = stage?.name?.let { localizationService.localize(it) }
        val title = localizationService.localize(scheduleItem.name)

        // The favourite flag is read at build time. It stays current because the favourite ids are one of the
        // combine inputs that trigger a rebuild.
        val isFavorite = myScheduleManager.getFavoriteIds().contains(scheduleItem.scheduleId)

        return ScheduleViewItem.ScheduleItem(
            scheduleItem.scheduleId,
            title,
            timeSlot,
            stageId,
            stageName,
            stage?.order,
            scheduleItem.tags.toList(),
            isFavorite
        )
    }

    // Widget collections are resolved once and cached
    private fun getWidgetCollectionMap(widgetCollections: List<WidgetCollectionCellLayoutData>): LinkedHashMap<Int, List<WidgetCollectionView.Item>> =
        widgetCollectionCache ?: createWidgetCollections(widgetCollections, widgetResolver).also {
            // Cached whatever the mapper returned, including an empty map, so resolution never
            // runs again for this view model.
            widgetCollectionCache = it
        }
}
