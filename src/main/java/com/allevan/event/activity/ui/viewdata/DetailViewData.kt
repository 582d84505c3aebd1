package com.allevan.event.activity.ui.viewdata

import com.allevan.event.scheduleItem.ui.ScheduleItemViewData
import com.allevan.interfacekit.favorites.Favoritable

/** A detail screen's item: its texts, photos, schedule and optional widget collection; a favourite by its id. */
data class DetailViewData<T>(
    val id: T,
    val name: String,
    val subtitle: String?,
    val description: CharSequence?,
    val photos: List<String>,
    val programItems: List<ScheduleItemViewData>,
    val analyticsIdentifier: String,
    val widgetCollectionKey: String? = null,
) : Favoritable<T> {
    override val itemId: T get() = id

    val scheduleItemList: List<ScheduleItemViewData> get() = programItems
}
