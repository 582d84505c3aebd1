/*
 * Builds the performers screen list from performers that match the current filter tags. The list
 * is narrowed to favorites in favorites mode, sorted, and then interleaved with widget sections.
 * The handler's filtersFlow drives both the repository search and performerItems, while favorites
 * changes from myPerformersManager also rebuild the list. Filter state lives in FilteringHandler,
 * whose mode is read each time a list is built rather than observed. Widget sections are built
 * once and cached for the view model's lifetime.
 */
package com.allevan.event.performers.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.allevan.core.data.ContentConfiguration
import com.allevan.core.localization.service.LocalizationService
import com.allevan.event.performers.Performer
import com.allevan.event.performers.data.repository.PerformerRepository
import com.allevan.event.performers.ui.performerslist.PerformersListItem
import com.allevan.event.performers.ui.performerslist.toListItem
import com.allevan.interfacekit.favorites.FavoritesManager
import com.allevan.interfacekit.filtering.FilteringHandler
import com.allevan.interfacekit.filtering.FilteringInfo
import com.allevan.interfacekit.filtering.filteringbar.FilteringBar
import com.allevan.interfacekit.widgets.resolver.WidgetResolver
import com.allevan.interfacekit.widgets.ui.widgetcollection.integration.WidgetCollectionCellLayoutData
import com.allevan.interfacekit.widgets.ui.widgetcollection.integration.WidgetCollectionView
import com.allevan.interfacekit.widgets.ui.widgetcollection.integration.createWidgetCollections
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import java.util.Locale

class PerformersListViewModel(
    private val performersRepository: PerformerRepository,
    private val filteringHandler: FilteringHandler,
    private val widgetResolver: WidgetResolver,
    private val localizationService: LocalizationService,
    val myPerformersManager: FavoritesManager<String>,
    private val locale: Locale,
) : ViewModel() {

    /**
     * Pairs the handler's mode with its filter info so both can be stored and restored together
     * through the generated serializer.
     */
    @Serializable
    data class SavedFiltering(
        val mode: FilteringHandler.Mode,
        val filteringInfo: FilteringInfo,
    ) : ContentConfiguration<SavedFiltering> {
        override fun serializer(): KSerializer<SavedFiltering> =
            Companion.serializer()
    }

    /**
     * Returns null when the handler has no filter info, so a mode is never saved on its own.
     */
    fun currentFiltering(): SavedFiltering? {
        val filters = filteringHandler.filteringInfo ?: return null
        return SavedFiltering(filteringHandler.mode, filters)
    }

    // Emits whenever the active filters change
    val performerItems =
        filteringHandler.filtersFlow.shareIn(viewModelScope, SharingStarted.Eagerly).map { Unit }

    fun createFilteringBar(
        layout: androidx.fragment.app.Fragment,
        screenName: String
    ): FilteringBar = filteringHandler.screenHeaderCreator(layout, screenName)

    /**
     * Emits a new list whenever favorites or the tag search emit. The favorites-mode check runs on
     * each emission, so a mode change shows up when one of these flows next emits. Items whose
     * sortKey is null come first, and ties are ordered by title lowercased in the injected locale.
     */
    fun performerItemsWithWidgets(widgetCollections: List<WidgetCollectionCellLayoutData>?): Flow<List<PerformersListItem>> {
        return myPerformersManager.observeFavoriteIds()
            .combine(getPerformersForTags()) { myPerformersItems, performers ->
                val items = performers
                    .filter { performer ->
                        if (filteringHandler.mode == FilteringHandler.Mode.MY_FAVORITES) myPerformersManager.contains(
                            performer.id
                        ) else true
                    }
                    .map { performer ->
                        performer.toListItem(localizationService, myPerformersManager)
                    }
                    .sortedWith(compareBy<PerformersListItem.PerformerItem, Int?>(nullsFirst()) { it.sortKey() }.thenBy { it.title().lowercase(locale) }).toMutableList<PerformersListItem>()


                // add widgets to our items
                if (items.isNotEmpty() && widgetCollections != null) {
                    // Sections are added only when at least one performer remains, so an empty
                    // result stays empty.
                    buildSections(widgetCollections).entries
                        .forEachIndexed { index, entry ->
                            val section = PerformersListItem.Section(entry.key, entry.value)
                            // Adding the index accounts for sections already inserted ahead of
                            // this one. For example, with keys 2 and 5 and ten performers,
                            // sections go at positions 2 and 6, so each sits where its key falls
                            // among the performers. A position past the end appends the section.
                            if (items.size > (entry.key + index)) {
                                items.add(entry.key + index, section)
                            } else {
                                // if the widget needs to appear after
                                // all performers
                                items.add(section)
                            }
                        }
                }

                items
            }
    }

    /**
     * Once filled, this cache is returned for every later call, even if a different widget list is
     * passed in.
     */
    private var cachedSections: LinkedHashMap<Int, List<WidgetCollectionView.Item>>? = null

    private fun buildSections(widgetCollectionCellLayoutData: List<WidgetCollectionCellLayoutData>): LinkedHashMap<Int, List<WidgetCollectionView.Item>> = cachedSections ?: run {
        createWidgetCollections(widgetCollectionCellLayoutData, widgetResolver).also {
            cachedSections = it
        }
    }

    /**
     * Each filter emission cancels the previous search and starts a new one. A null filter passes
     * null tags to the repository.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun getPerformersForTags(): Flow<List<Performer>> {
        return filteringHandler.filtersFlow
            .flatMapLatest {
                performersRepository.searchPerformers(query = it?.tags?.firstOrNull().orEmpty())
            }
    }

    /**
     * Only updates the handler's mode. Lists from performerItemsWithWidgets apply it when they
     * next rebuild.
     */
    fun setMyFavoritesMode(myFavoritesOnly: Boolean) {
        val mode = if (myFavoritesOnly) FilteringHandler.Mode.MY_FAVORITES else FilteringHandler.Mode.DEFAULT
        filteringHandler.setMode(mode)
    }
}
