/*
 * Displays one timeline entry as a card whose layout is inflated off the main thread.
 * inflateLayout must be called first: it completes bindingReady, and setup suspends on that before
 * it fills the title, time range, schedule icon, background and click handlers from a
 * TimelineItem. Every colour and text style comes from the myScheduleCard or the normalCard theme,
 * depending on isInMySchedule. createBackground chooses between a closed bordered card and an
 * open-ended gradient card, depending on whether the item has an end date.
 */
package com.allevan.event.scheduleItem.ui.timeline

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.allevan.core.timezone.TimeZoneProvider
import com.allevan.event.R
import com.allevan.event.colors.EventColors
import com.allevan.event.databinding.TimelineScheduleItemBinding
import com.allevan.event.common.FavoriteIcons
import com.allevan.event.textstyle.EventTextStyles
import com.allevan.interfacekit.common.setDebouncedClickListener
import com.allevan.interfacekit.textstyle.subsystem.setTextStyle
import com.allevan.interfacekit.ui.dp
import com.allevan.interfacekit.ui.loadImage
import com.allevan.toolkit.extensions.formatForDisplay
import java.time.format.FormatStyle
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

class TimelineScheduleItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val layoutInflater by lazy { AsyncLayoutInflater(context) }
    /**
     * Completed only by the inflate callback and only with true, so setup suspends until inflation
     * finishes and then always proceeds.
     */
    private val bindingReady = CompletableDeferred<Boolean>()
    private lateinit var binding: TimelineScheduleItemBinding

    /**
     * These getters read the current theme objects on every access instead of caching them.
     */
    private val myScheduleCardColors get() = EventColors.Provider.colors().schedule.timeline.myScheduleCard
    private val myScheduleTextStyles get() = EventTextStyles.Provider.textStyles().timeline.myScheduleCard
    private val normalCardColors get() = EventColors.Provider.colors().schedule.timeline.normalCard
    private val normalTextStyles get() = EventTextStyles.Provider.textStyles().timeline.normalCard

    // Inflates the layout off the main thread; setup waits until the binding is ready
    fun inflateLayout() {
        // Inflated with no parent. The callback, which AsyncLayoutInflater runs on the main
        // thread, binds the view, attaches it to this frame and releases setup.
        layoutInflater.inflate(R.layout.timeline_schedule_item, null) { view, _, _ ->
            binding = TimelineScheduleItemBinding.bind(view)
            addView(binding.root)
            bindingReady.complete(true)
        }
    }

    @SuppressLint("SetTextI18n")
    suspend fun setup(
        item: TimelineItem,
        myScheduleEditingInfo: FavoriteIcons?,
        lifecycleScope: CoroutineScope,
        timezoneProvider: TimeZoneProvider,
        onItemClick: (eventData: TimelineItem) -> Unit,
        onAddRemoveMyScheduleItemClicked: (eventData: TimelineItem) -> Unit,
    ) {
        // If inflateLayout was never called, this await never returns.
        if (bindingReady.await()) {
            binding.timelineItemTitle.run {
                text = item.name
                setTextColor(
                    if (item.isInMySchedule) myScheduleCardColors.title else normalCardColors.title,
                )
                setTextStyle(if (item.isInMySchedule) myScheduleTextStyles.title
                else normalTextStyles.title)
            }
            binding.timelineItemTime.run {
                // Shows only the short start time when endDate is null, and otherwise shows "start
                // - end", with both times formatted in the provider's time zone.
                text = item.startDate.formatForDisplay(null, FormatStyle.SHORT, timezoneProvider.getZoneId()) +
                        (if (item.endDate == null) "" else " - " + item.endDate.formatForDisplay(
                            null,
                            FormatStyle.SHORT,
                            timezoneProvider.getZoneId(),
                        ))
                setTextColor(
                    if (item.isInMySchedule) myScheduleCardColors.time else normalCardColors.time,
                )
                setTextStyle(if (item.isInMySchedule) myScheduleTextStyles.time else normalTextStyles.time)
            }
            binding.timelineItemMyScheduleIcon.run {
                // The icon is hidden when there is no editing info, but its click handler is still
                // attached.
                this.isVisible = (myScheduleEditingInfo != null)
                setDebouncedClickListener {
                    onAddRemoveMyScheduleItemClicked(item)
                }
                // An item already in the schedule shows the remove icon; any other item shows the
                // add icon.
                val icon =
                    if (item.isInMySchedule) myScheduleEditingInfo?.removeIcon else myScheduleEditingInfo?.addIcon
                if (icon != null) {
                    loadImage(icon, lifecycleScope)
                } else {
                    // Clears any icon left from an earlier setup when no icon applies.
                    setImageDrawable(null)
                }
                setColorFilter(if (item.isInMySchedule) myScheduleCardColors.icon else normalCardColors.icon)
            }
            // Items with an end date get a closed card, and items without one get a card that
            // fades out.
            background = createBackground(
                backgroundColor = if (item.isInMySchedule) myScheduleCardColors.background.colorStateList else normalCardColors.background.colorStateList,
                borderColor = if (item.isInMySchedule) myScheduleCardColors.border else normalCardColors.border,
                hasEndTime = item.endDate != null,
            )
            setDebouncedClickListener { onItemClick(item) }
        }
    }

    /**
     * With an end time, this builds a rounded card with a 1dp border and a 4dp radius. Without
     * one, it copies the open-ended layer resource and recolours its border and background layers.
     */
    fun createBackground(backgroundColor: ColorStateList, borderColor: Int, hasEndTime: Boolean): Drawable =
        if (hasEndTime) {
            GradientDrawable().apply {
                setColor(backgroundColor)
                setStroke(1.dp, borderColor)
                cornerRadius = 4.dp.toFloat()
            }.mutate()
        } else {
            (ContextCompat.getDrawable(context, R.drawable.timeline_item_background_no_end_time)?.mutate() as LayerDrawable).apply {
                (findDrawableByLayerId(R.id.timeline_item_border_layer) as GradientDrawable).run {
                    // Three evenly spaced stops keep the border colour solid for the first half
                    // and fade it to transparent over the second half, along the orientation set
                    // in the drawable resource.
                    setColors(
                        intArrayOf(
                            borderColor,
                            borderColor,
                            Color.TRANSPARENT,
                        ),
                    )
                    cornerRadius = 4.dp.toFloat()
                }
                (findDrawableByLayerId(R.id.timeline_item_background_layer) as GradientDrawable).run {
                    // Only the default colour of the state list is used here, so unlike the closed
                    // card, this fill ignores view state.
                    setColors(
                        intArrayOf(
                            backgroundColor.defaultColor,
                            backgroundColor.defaultColor,
                            Color.TRANSPARENT,
                        ),
                    )
                    cornerRadius = 4.dp.toFloat()
                }
            }
        }
}
