package com.allevan.event.scheduleItem.ui

import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import com.allevan.event.R
import com.allevan.event.common.FavoritesEditing
import com.allevan.event.scheduleItem.ScheduleItem
import com.allevan.event.stage.Stage
import com.allevan.event.timeSlot.TimeSlot
import com.allevan.core.timezone.TimeZoneProvider
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.resolver.get
import java.time.format.DateTimeFormatter

/** A schedule item as a row shows it: name, day, time, stage, and whether it is in My schedule. */
data class ScheduleItemViewData(
    val itemId: Long,
    val name: String,
    val day: String,
    val date: String,
    val time: String,
    val stage: Stage?,
    val isMyScheduleItem: Boolean,
) {
    /** The link of the item's stage, which its map pin opens. */
    val routeId: String? get() = stage?.stageDetailLink
}

/** The row of this item at [timeSlot] on [stage], its day and times in the event's time zone and the app's locale. */
fun ScheduleItem.toScheduleItemViewData(timeSlot: TimeSlot, stage: Stage?, isMyScheduleItem: Boolean): ScheduleItemViewData {
    fun format(pattern: String, slot: java.time.ZonedDateTime?) =
        slot?.withZoneSameInstant(appInstance().get<TimeZoneProvider>().getZoneId())?.format(DateTimeFormatter.ofPattern(pattern, appInstance().locale)).orEmpty()
    return ScheduleItemViewData(
        itemId = scheduleId,
        name = name,
        day = format("EEEE", timeSlot.start),
        date = format("EEEE d MMMM", timeSlot.start),
        time = listOf(timeSlot.start, timeSlot.end).map { format("HH:mm", it) }.filter(String::isNotEmpty).joinToString(" – "),
        stage = stage,
        isMyScheduleItem = isMyScheduleItem,
    )
}

/** Fills a row of layout/schedule_item_view.xml. */
object ScheduleItemViewBinder {
    fun bind(
        itemView: View,
        viewData: ScheduleItemViewData,
        lifecycleOwner: LifecycleOwner,
        lifecycleCoroutineScope: LifecycleCoroutineScope,
        eventId: String,
        scheduleEditingInfo: FavoritesEditing?,
        context: String?,
        showFullDate: Boolean,
    ) {
        itemView.visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.scheduleItemName).text = viewData.name
        itemView.findViewById<TextView>(R.id.scheduleItemTime).text =
            if (showFullDate) "${viewData.date} ${viewData.time}" else viewData.time
        itemView.findViewById<TextView>(R.id.scheduleItemStage).run {
            text = viewData.stage?.name
            visibility = if (viewData.stage == null) View.GONE else View.VISIBLE
        }
        itemView.findViewById<View>(R.id.scheduleItemMySchedule).visibility = if (viewData.isMyScheduleItem) View.VISIBLE else View.GONE
    }
}
