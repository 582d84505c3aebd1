package com.allevan.interfacekit.filtering

import androidx.fragment.app.Fragment
import com.allevan.interfacekit.filtering.filteringbar.FilteringBar
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.serialization.Serializable

/** A screen's filters (each a title over the tags it keeps) and the one selected, if any. */
@Serializable
public data class FilteringInfo(val filters: List<Filter> = emptyList(), val selected: String? = null) {
    @Serializable
    public data class Filter(val id: String, val title: String, val tags: List<String>)

    public val selectedFilter: Filter? get() = filters.firstOrNull { it.id == selected }
}

/**
 * A screen's filtering: its mode (all items or the user's favourites), each mode's filters, and the
 * selected filter of the current mode as a flow.
 */
public class FilteringHandler(initialMode: Mode, modes: Map<Mode, FilteringInfo>) {
    @Serializable
    public enum class Mode { DEFAULT, MY_FAVORITES }

    private val infos = MutableStateFlow(modes)
    private val currentMode = MutableStateFlow(initialMode)

    public val mode: Mode get() = currentMode.value

    /** The current mode's filters with their selection, null when the mode has none. */
    public val filteringInfo: FilteringInfo? get() = infos.value[mode]

    /** The selected filter, again on each change of mode or selection. */
    public val filtersFlow: Flow<FilteringInfo.Filter?> =
        combine(infos, currentMode) { infos, mode -> infos[mode]?.selectedFilter }

    public fun setMode(mode: Mode) {
        currentMode.value = mode
    }

    /** Adds the filters of [modes] that this filtering has none for yet. */
    public fun addModes(modes: Map<Mode, FilteringInfo>) {
        infos.value = modes + infos.value
    }

    /** Selects the filter [id] of the current mode, or none for null. */
    public fun select(id: String?) {
        val info = filteringInfo ?: return
        infos.value = infos.value + (mode to info.copy(selected = id))
    }

    /** The filtering bar's items for the current mode, on the screen [screenName] of [layout]. */
    public fun screenHeaderCreator(layout: Fragment, screenName: String): FilteringBar =
        FilteringBar(filteringInfo?.filters.orEmpty().map { FilteringBar.Item(it.id, it.title, it.id == filteringInfo?.selected) }, ::select)
}
