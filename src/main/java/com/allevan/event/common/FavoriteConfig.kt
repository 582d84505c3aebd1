package com.allevan.event.common

import com.allevan.interfacekit.color.Color
import com.allevan.interfacekit.filtering.FilteringInfo
import kotlinx.serialization.Serializable

/** A list's "My ..." mode: its filters, its toggle on the filtering bar, and the page shown when it is empty. */
@Serializable
data class FavoriteConfig(
    val filteringInfo: FilteringInfo? = null,
    val filteringButton: FilteringButton? = null,
    val favoritesSelectedByDefault: Boolean = false,
    val emptyPage: EmptyPage? = null,
) {
    @Serializable
    data class FilteringButton(val selected: State, val unselected: State) {
        @Serializable
        data class State(val image: String? = null, val title: String, val color: Color)
    }

    @Serializable
    data class EmptyPage(val image: String? = null, val title: String, val subtitle: String)
}
