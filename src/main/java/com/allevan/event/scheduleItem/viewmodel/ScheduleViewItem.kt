package com.allevan.event.scheduleItem.viewmodel

import com.allevan.event.timeSlot.TimeSlot
import com.allevan.interfacekit.favorites.Favoritable
import com.allevan.interfacekit.widgets.ui.widgetcollection.integration.WidgetCollectionView
import com.allevan.toolkit.appInstance
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/** A row of the schedule list: a day's header, a schedule item, or a widget collection at its position. */
sealed class ScheduleViewItem {
    data class Day(val day: ZonedDateTime, val title: String) : ScheduleViewItem()

    data class ScheduleItem(
        override val itemId: Long,
        val title: String,
        val timeSlot: TimeSlot,
        val stageId: Long?,
        val stageName: String?,
        val stageOrder: Int?,
        val tags: List<String>,
        val isFavorite: Boolean,
    ) : ScheduleViewItem(), Favoritable<Long>

    data class WidgetCollection(val position: Int, val widgetCollections: List<WidgetCollectionView.Item>) : ScheduleViewItem()
}

/** The header of [day], named in [zone] and the app's locale. */
fun timeHeaderItem(day: ZonedDateTime, zone: ZoneId): ScheduleViewItem =
    ScheduleViewItem.Day(day, day.withZoneSameInstant(zone).format(DateTimeFormatter.ofPattern("EEEE d MMMM", appInstance().locale)))
