package com.allevan.event.scheduleItem.ui.datepicker

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.allevan.core.metrics.events.screenName
import com.allevan.core.metrics.labels.MetricEvent
import com.allevan.core.metrics.labels.MetricsTracker
import com.allevan.core.metrics.labels.ParameterName
import com.allevan.core.metrics.provider.MappedProvider
import com.allevan.event.colors.EventColors
import com.allevan.interfacekit.ui.dp
import com.allevan.toolkit.appInstance
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/** Told of each day that the user picks. */
interface DatePickerListener {
    fun onDatePicked(pickedDate: ZonedDateTime)
}

private val datePicked = MetricEvent("date picked")
private val dateParameter = ParameterName("date")

/** A day ([date], yyyy-MM-dd) picked on the page [pageId]. */
class DatePickedEvent(private val pageId: String, private val date: String) : MetricsTracker {
    override fun send(provider: MappedProvider) {
        provider.logEvent(datePicked, mapOf(ParameterName.screenName to pageId, dateParameter to date))
    }
}

/** The schedule's days in a row; one is picked at a time, the first until the user picks another. */
class DatePickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : HorizontalScrollView(context, attrs) {
    private val row = LinearLayout(context).also { addView(it) }
    private var listener: DatePickerListener? = null
    private var dates: List<ZonedDateTime> = emptyList()
    private var picked: ZonedDateTime? = null

    fun setDateChangeListener(listener: DatePickerListener) {
        this.listener = listener
    }

    /** Offers [dates] in order; the picked day stays if it is among them, else the first is picked. */
    fun setDates(dates: List<ZonedDateTime>) {
        this.dates = dates.sortedBy { it.toInstant() }
        pick(picked?.takeIf { it in dates } ?: this.dates.firstOrNull())
    }

    private fun pick(date: ZonedDateTime?) {
        val changed = date != picked
        picked = date
        val colors = EventColors.Provider.colors().filteringBar
        row.removeAllViews()
        dates.forEach { day ->
            row.addView(TextView(context).apply {
                text = day.format(DateTimeFormatter.ofPattern("EEE d", appInstance().locale))
                isSelected = day == picked
                setTextColor(if (isSelected) colors.selectedText else colors.text)
                setPadding(16.dp, 12.dp, 16.dp, 12.dp)
                setOnClickListener { pick(day) }
            })
        }
        if (changed && date != null) listener?.onDatePicked(date)
    }
}
