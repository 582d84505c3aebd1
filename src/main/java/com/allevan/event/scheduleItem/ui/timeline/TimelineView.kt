/*
 * Draws schedule items on a horizontally scrolling time axis: a header strip with hour labels, one
 * block of rows per stage, hour lines, and a "now" cursor that moves every minute. `setup` must
 * run before `update`, because the colors, coroutine scope and time zone provider are `lateinit`.
 * `update` either rebuilds every view, deriving the start, end and width of the axis and adding
 * content across two pre-draw passes, or patches existing item views found through their
 * `sortIndex` id. Every horizontal position comes from `timeToPixel`, where `zoomRatio` minutes
 * equal one screen width. Horizontal drags are applied by hand in `dispatchTouchEvent`, and the
 * clamped offset is pushed to sticky stage labels through `ScrollListener`. Scroll positions are
 * saved in `ScrollSavedState` and applied at the end of the next rebuild.
 */
package com.allevan.event.scheduleItem.ui.timeline

import android.content.Context
import android.content.res.ColorStateList
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.AbsSavedState
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.UNSET
import androidx.core.view.children
import androidx.core.view.doOnPreDraw
import androidx.core.view.get
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.LifecycleCoroutineScope
import com.google.android.material.textview.MaterialTextView
import com.allevan.core.timezone.TimeZoneProvider
import com.allevan.event.R
import com.allevan.event.colors.EventColors.ScheduleColors.TimelineColors
import com.allevan.event.databinding.TimelineViewBinding
import com.allevan.event.common.FavoriteIcons
import com.allevan.event.scheduleItem.ui.utils.isAfterOrEqual
import com.allevan.event.scheduleItem.ui.utils.isBeforeOrEqual
import com.allevan.event.textstyle.EventTextStyles
import com.allevan.interfacekit.textstyle.subsystem.setTextStyle
import com.allevan.interfacekit.ui.dp
import com.allevan.toolkit.extensions.formatForDisplay
import java.time.Duration
import java.time.ZonedDateTime
import java.time.format.FormatStyle
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TimelineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The layout is inflated with this view as root, so its children sit directly inside this
     * `FrameLayout`.
     */
    private val binding: TimelineViewBinding =
        TimelineViewBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Only the sticky stage headers are added here. The list is emptied on every rebuild, and a
     * header leaves it when its stage is removed.
     */
    private val scheduleItemViews = mutableListOf<ScrollListener>()
    /**
     * These ids are generated once per instance, so the minute loop can find, move or remove the
     * same cursor views on each tick.
     */
    private val cursorIconId = View.generateViewId()
    private val leftPanelId = View.generateViewId()
    private val cursorId = View.generateViewId()
    /**
     * This is the width of both cursor lines, and half of it is subtracted so the cursor is
     * centred on the current minute.
     */
    private val lineWidth = 2.dp

    /**
     * These hold scroll positions restored from saved state until the next rebuild applies them,
     * and then they go back to 0.
     */
    private var scrollX = 0
    private var scrollY = 0
    /**
     * This is the content width in pixels from `maxScrollPixels`, and `onMeasure` forces the
     * timeline container to at least this width.
     */
    private var minWidth = 0

    private lateinit var timezoneProvider: TimeZoneProvider
    /**
     * This is read fresh on every access in the provider's zone, so it needs `setup` to have run
     * first.
     */
    private val timeNow: ZonedDateTime
        get() = ZonedDateTime.now(timezoneProvider.getZoneId())

    private lateinit var colors: TimelineColors
    private lateinit var lifecycleScope: LifecycleCoroutineScope
    /**
     * This is the number of minutes that fill one screen width. It is the divisor in every pixel
     * conversion, so it must be non-zero.
     */
    private var zoomRatio = 0
    private var zoomLevel = 0
    private var editingInfo: FavoriteIcons? = null
    private var onScheduleItemClicked: (TimelineItem) -> Unit = {}
    private var onAddRemoveClicked: (TimelineItem) -> Unit = {}

    private var scheduleItems: List<TimelineItem> = emptyList()
    /**
     * This is the horizontal offset given to the sticky labels, kept within 0 and the container
     * width minus the viewport width.
     */
    private var scrollOffset = 0
    private var startDate = ZonedDateTime.now()
    private var endDate = ZonedDateTime.now()
    /**
     * This is whole minutes from `startDate` to `endDate`, and `computeEndDate` keeps it at least
     * `zoomRatio`.
     */
    private var spanMinutes: Long = 0L
    private var cursorJob: Job? = null

    /**
     * This is the x of the last touch event, so each move scrolls only by the distance since the
     * previous event.
     */
    private var touchX = 0f

    /**
     * This only stores configuration and paints the header background; nothing is laid out until
     * `update` is called.
     */
    fun setup(
        timelineColors: TimelineColors,
        zoomRatio: Int,
        zoomLevel: Int,
        editingInfo: FavoriteIcons?,
        onScheduleItemClicked: (TimelineItem) -> Unit,
        onAddRemoveMyScheduleItemClicked: (TimelineItem) -> Unit,
        timezoneProvider: TimeZoneProvider,
        lifecycleScope: LifecycleCoroutineScope
    ) {
        // The framework saves and restores a view's state only when it has an id, so these flags
        // alone do not guarantee that the callbacks run.
        isSaveEnabled = true
        isSaveFromParentEnabled = true
        this.colors = timelineColors
        this.lifecycleScope = lifecycleScope
        this.timezoneProvider = timezoneProvider
        this.zoomRatio = zoomRatio
        this.zoomLevel = zoomLevel
        this.editingInfo = editingInfo
        this.onScheduleItemClicked = onScheduleItemClicked
        this.onAddRemoveClicked = onAddRemoveMyScheduleItemClicked
        binding.topSheetBackground.setBackgroundColor(colors.header.background)
    }

    /**
     * This captures the live positions of both scroll views rather than the pending fields, along
     * with the sticky-label offset.
     */
    override fun onSaveInstanceState(): Parcelable {
        return ScrollSavedState(super.onSaveInstanceState()).apply {
            this.scrollX = binding.scrollView.scrollX
            this.scrollY = binding.verticalScrollView.scrollY
            this.scrollOffset = this@TimelineView.scrollOffset
        }
    }

    /**
     * Restored values are only stored as pending. They take effect at the end of the next full
     * rebuild in `update`, and a non-zero `scrollX` also keeps `scrollOffset` from being reset
     * there.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        when (state) {
            is ScrollSavedState -> {
                super.onRestoreInstanceState(state.superState)
                state.scrollX?.let { scrollX = it }
                state.scrollY?.let { scrollY = it }
                state.scrollOffset?.let { scrollOffset = it }
            }
            else -> {
                super.onRestoreInstanceState(state)
            }
        }
    }

    /**
     * Each move scrolls the horizontal scroll view by the finger's delta, and the event is still
     * passed on afterwards. Example: down at x 300 and a move to 250 gives dx 50, so content
     * scrolls 50 px right; with a 3000 px container and a 1080 px viewport, the offset can reach
     * at most 1920.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchX = event.x
            }
            MotionEvent.ACTION_MOVE -> {
                val curX = event.x
                val dx = (touchX - curX).toInt()

                binding.scrollView.scrollBy(dx, 0)
                // The offset is clamped separately from the scroll view's own clamping, so labels
                // never shift past either end of the content.
                scrollOffset = max(0, min(scrollOffset + dx, binding.timelineContainer.width - binding.scrollView.width))
                scheduleItemViews.forEach { it.onScroll(scrollOffset) }

                touchX = curX
            }
        }
        return super.dispatchTouchEvent(event)
    }

    fun update(events: List<TimelineItem>) {
        // On a full rebuild, the old minute loop, or an earlier rebuild's pending scroll step, is
        // cancelled first so it cannot move or remove cursor views while they are being cleared,
        // nor scroll the new content.
        if (TimelineItemDiffCallback.hasChanged(scheduleItems, events)) {
            cursorJob?.cancel()
            scheduleItemViews.clear()
            if (scrollX == 0) {
                // Reset the sticky label offset when no horizontal scroll position is pending.
                scrollOffset = 0
            }
            clearScheduleItems()
            // `computeEndDate` reads `startDate`, so the start must be assigned before the end is
            // computed.
            startDate = computeStartDate(events)
            endDate = computeEndDate(events)
            spanMinutes = minutesBetween(startDate, endDate)
            // Width, hour markers and rows are added when the container is about to draw;
            // `minWidth` is set first, so the next measure pass widens the container.
            binding.scrollContainer.doOnPreDraw {
                minWidth = maxScrollPixels()
                addHourMarkers()
                addScheduleItems(events)
                // The second pre-draw and the short delay let the new content go through layout
                // before scrolling, because scroll views clamp `scrollX` and `scrollY` to the
                // current content size.
                doOnPreDraw {
                    // A step that an earlier rebuild launched after this one began is cancelled too.
                    cursorJob?.cancel()
                    cursorJob = lifecycleScope.launch {
                        delay(100)
                        manageCursor()
                        binding.scrollView.scrollX = scrollX
                        binding.verticalScrollView.scrollY = scrollY
                        // Clearing the pending values means later rebuilds start at the left edge
                        // and reset the sticky offset.
                        scrollX = 0
                        scrollY = 0
                    }
                }
            }
        } else {
            // Otherwise, update the existing views based on the difference between the new list and the old list.
            val difference = scheduleItems.toMutableList()
            events.forEach { newItem ->
                difference.find { oldItem -> TimelineItemDiffCallback.areItemsTheSame(oldItem, newItem) }?.let { oldItem ->
                    difference.remove(oldItem)
                    // `sortIndex` holds the view id of the item's view, so the new object must
                    // inherit it to find that view.
                    newItem.sortIndex = oldItem.sortIndex
                    if (!TimelineItemDiffCallback.areContentsTheSame(oldItem, newItem)) {
                        updateScheduleItem(newItem)
                    }
                }
            }
            difference.forEach { item ->
                removeScheduleItem(item)
            }
            // This is posted so the labels get the offset again after the removals have gone
            // through layout.
            post { scheduleItemViews.forEach { it.onScroll(scrollOffset) } }
        }
        scheduleItems = events
    }

    /**
     * Each run adds, moves or removes the cursor, re-anchors the background panels, waits a minute
     * and then launches a fresh run. `cursorJob` always points at the newest run, so cancelling it
     * in `update` stops the chain.
     */
    private fun manageCursor() {
        cursorJob = lifecycleScope.launch {
            // The bounds are strict, so a `now` exactly at `startDate` or `endDate` counts as
            // outside and removes the cursor.
            if (isDateVisible(timeNow)) {
                val cursorView = findViewById<View?>(cursorId)
                if (cursorView != null) {
                    updateCursorLine()
                } else {
                    addCursorViews()
                }
            } else {
                val cursorView = findViewById<View?>(cursorId)
                if (cursorView != null) {
                    removeCursorViews()
                }
            }

            updateBackgroundPanels()

            // Update cursor position every minute
            delay(60_000)
            manageCursor()
        }
    }

    /**
     * The three cursor views live in two different parents, and each one is removed only if it is
     * found.
     */
    private fun removeCursorViews() {
        findViewById<View>(cursorId)?.let {
            binding.scrollContainer.removeView(it)
        }
        findViewById<View>(leftPanelId)?.let {
            binding.topSheetBackground.removeView(it)
        }
        findViewById<View>(cursorIconId)?.let {
            binding.topSheetBackground.removeView(it)
        }
    }

    /**
     * This centres the current time in the viewport. Example: a now pixel of 2000 on a 1080 px
     * screen scrolls to 1460, while times in the first half screen clamp to 0. The sticky labels
     * follow the scroll view's clamped position.
     */
    private fun scrollToNow() {
        updateCursorLine()
        val currentOffset = max(0, timeToPixel(timeNow) - context.resources.displayMetrics.widthPixels / 2)
        binding.scrollView.scrollTo(currentOffset, 0)
        scrollOffset = binding.scrollView.scrollX
        scheduleItemViews.forEach { it.onScroll(scrollOffset) }
    }

    private fun isDateVisible(date: ZonedDateTime): Boolean {
        return startDate.isBefore(date) && endDate.isAfter(date)
    }

    /**
     * Total width in pixels of the timeline, where "zoomRatio" minutes fill the screen width.
     */
    private fun maxScrollPixels(): Int {
        // Multiplying before dividing keeps precision. Example: a 240-minute span, a 1080 px
        // screen and `zoomRatio` 60 give 240 × 1080 / 60 = 4320 px.
        val screenWidthPx = context.resources.displayMetrics.widthPixels
        return ((spanMinutes * screenWidthPx) / zoomRatio).toInt()
    }

    /**
     * This gives the position of a date as 0..1 along the span, used as a constraint bias;
     * `spanMinutes` is at least `zoomRatio`, so it is non-zero when `zoomRatio` is positive.
     */
    private fun fractionOfSpan(date: ZonedDateTime): Float {
        val minutes = minutesBetween(startDate, date)
        return minutes.toFloat() / spanMinutes
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The container is measured again with an exact width of at least `minWidth`, so it can
        // extend past the screen and be scrolled.
        val widthMS = MeasureSpec.makeMeasureSpec(max(width, minWidth), MeasureSpec.EXACTLY)
        binding.timelineContainer.measure(widthMS, heightMeasureSpec)

        val halfHeight = binding.verticalScrollView.measuredHeight
        // The guideline moves only once the vertical scroll view has a measured height, so a 0
        // from an early pass is not applied.
        if (halfHeight > 0) {
            binding.topBottomGuide.setGuidelineBegin(halfHeight)
        }
    }

    private fun minutesBetween(start: ZonedDateTime, end: ZonedDateTime): Long {
        // `toMinutes` truncates toward zero, so 90 seconds counts as 1 minute, and a date before
        // `start` gives a negative value.
        return Duration.between(start, end).toMinutes()
    }

    /**
     * Example: with `startDate` at 18:50, 20:00 is 70 minutes in, so on a 1080 px screen with
     * `zoomRatio` 60 that is 70 × 1080 / 60 = 1260 px; dates before the start give negative
     * pixels.
     */
    private fun timeToPixel(date: ZonedDateTime): Int {
        val screenWidthPx = context.resources.displayMetrics.widthPixels
        val toStartMinutes = minutesBetween(startDate, date)
        return ((toStartMinutes * screenWidthPx) / zoomRatio).toInt()
    }

    private fun clearScheduleItems() {
        // The header strip is emptied completely, which also removes the cursor panel and icon
        // that live there.
        binding.topSheetBackground.removeAllViews()
        val timeline = binding.scrollContainer
        // Children whose tag is not a String, or does not contain "doNotRemove", are dropped; the
        // matches are copied to a list first so the removals do not disturb the `children`
        // iteration.
        val viewsToRemove = timeline.children.filter {
            val tag = it.tag as? String ?: return@filter true
            !tag.contains("doNotRemove")
        }.toList()
        viewsToRemove.forEach {
            timeline.removeView(it)
        }
        binding.verticalLinearContainer.removeAllViewsInLayout()
    }

    private fun addHourMarkers() {
        // The first marker is the first whole hour after `startDate`. Example: a start of 18:50
        // becomes 19:50 and then 19:00, and a start of 18:00 gives 19:00.
        val firstHour = startDate.plusHours(1).withMinute(0).withSecond(0)
        var hourMarker = firstHour
        while (hourMarker.isBefore(endDate)) {
            val pixel = timeToPixel(hourMarker)
            val hourLabel = MaterialTextView(context)
            hourLabel.setTextColor(colors.header.text)
            hourLabel.setTextStyle(EventTextStyles.Provider.textStyles().timeline.header.hourLabel)
            val text = hourMarker.formatForDisplay(null, FormatStyle.SHORT, timezoneProvider.getZoneId())
            setBackgroundColor(colors.header.background)
            hourLabel.text = text
            hourLabel.gravity = Gravity.CENTER
            // A label's margin needs its measured width, so it stays invisible until a pre-draw
            // has measured it. Example: pixel 1260 and width 80 give a left margin of 1220,
            // centring the label on the hour; it becomes visible after the next pre-draw.
            hourLabel.visibility = INVISIBLE
            hourLabel.doOnPreDraw {
                val params = ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                    topToTop = PARENT_ID
                    bottomToBottom = PARENT_ID
                    startToStart = PARENT_ID
                    setMargins(pixel - hourLabel.measuredWidth / 2, 0, 0, 0)
                }
                hourLabel.layoutParams = params
                hourLabel.doOnPreDraw { hourLabel.visibility = VISIBLE }
            }
            // Hour lines are placed by constraint bias rather than pixel margin, which puts the
            // line at fraction × (container width − line width).
            val fraction = fractionOfSpan(hourMarker)
            val line = View(context).apply {
                id = View.generateViewId()
                elevation = 5f
                val params = ConstraintLayout.LayoutParams(2.dp, 0).apply {
                    startToStart = PARENT_ID
                    endToEnd = PARENT_ID
                    topToTop = PARENT_ID
                    bottomToBottom = PARENT_ID
                    horizontalBias = fraction
                }
                layoutParams = params
                setBackgroundResource(R.drawable.timeline_hour_line)
                backgroundTintList = ColorStateList.valueOf(colors.hourLine)
            }
            binding.topSheetBackground.addView(hourLabel)
            binding.scrollContainer.addView(line)
            hourMarker = hourMarker.plusHours(1)
        }
        binding.timelineBackground.setBackgroundColor(colors.timeline.background)
    }

    private fun computeStartDate(events: List<TimelineItem>): ZonedDateTime {
        // This is the earliest item start minus 10 minutes; with no items the axis starts 10
        // minutes before now.
        val floorStartDate = events.minByOrNull { item -> item.startDate }?.startDate ?: timeNow
        return floorStartDate.minusMinutes(10)
    }

    private fun computeEndDate(events: List<TimelineItem>): ZonedDateTime {
        // This is the latest end plus 5 minutes, stretched to `startDate` + `zoomRatio` when
        // shorter, so the axis fills at least one screen. Example: a start of 18:50 and a last end
        // of 19:20 give 19:25, which is 35 minutes and less than 60, so the end becomes 19:50.
        val ceilEndDate = events.maxByOrNull { item -> item.computedEndDate }?.computedEndDate ?: timeNow.plusMinutes(zoomRatio.toLong())
        val cutOffWithPaddingDate = ceilEndDate.plusMinutes(5)
        val zoomedInBasedOnMinWidth = minutesBetween(startDate, cutOffWithPaddingDate)
        return if (zoomedInBasedOnMinWidth < zoomRatio) {
            startDate.plusMinutes(zoomRatio.toLong())
        } else {
            cutOffWithPaddingDate
        }
    }

    /**
     * For each stage, this adds an optional header, then one `FrameLayout` per row with each item
     * placed by left margin, and finally a trailing `Space`.
     */
    private fun addScheduleItems(events: List<TimelineItem>) {
        val sectionBottomPadding = 8.dp
        val sortedEvents = organize(events)
        sortedEvents.forEach { entry ->
            val label = entry.key
            // The null-label stage, which `organize` creates first, gets rows but no header.
            if (label != null) {
                val header = TimelineStageLabelView(context).apply {
                    layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, 24.dp).apply {
                        // Only headers after the first child get the top gap.
                        if (binding.verticalLinearContainer.childCount != 0) setMargins(0, sectionBottomPadding, 0, 0)
                    }
                }
                header.tag = "sticky"
                // A new header starts at the current sticky offset, so it matches a scroll
                // position kept across the rebuild.
                header.setup(label, scrollOffset)
                binding.verticalLinearContainer.addView(header)
                scheduleItemViews.add(header)
            }
            entry.value.forEach { delimiter ->
                val group = FrameLayout(context)
                delimiter.forEach { item ->
                    val start = timeToPixel(item.startDate)
                    val end = timeToPixel(item.computedEndDate)
                    val itemView = TimelineScheduleItemView(context).apply {
                        // Inflation and binding run later on the main dispatcher, but the id and
                        // layout params are set right away, so rows have their size before binding
                        // finishes.
                        lifecycleScope.launch(Dispatchers.Main) {
                            inflateLayout()
                            setup(item, editingInfo, lifecycleScope, timezoneProvider, onScheduleItemClicked, onAddRemoveClicked)
                        }
                        id = View.generateViewId()
                        // The generated view id becomes the item's `sortIndex`, the handle that
                        // `updateScheduleItem` and `removeScheduleItem` pass to `findViewById`.
                        item.sortIndex = id
                        // The 2 px subtraction leaves a gap between touching items. Example: start
                        // 1260 and end 1440 give a width of 178.
                        val width = end - start - 2
                        layoutParams = FrameLayout.LayoutParams(width, WRAP_CONTENT).apply {
                            setMargins(start, sectionBottomPadding, 0, 0)
                        }
                    }
                    group.addView(itemView)
                }
                binding.verticalLinearContainer.addView(group)
            }
        }
        val bottomPadding = Space(context).apply {
            layoutParams = LinearLayout.LayoutParams(0, 16.dp)
        }
        binding.verticalLinearContainer.addView(bottomPadding)
    }

    private fun updateScheduleItem(item: TimelineItem) {
        // The view is found by the `sortIndex` id given in `addScheduleItems`, then rebound inside
        // a coroutine.
        val view = findViewById<TimelineScheduleItemView>(item.sortIndex)
        lifecycleScope.launch {
            view.setup(item, editingInfo, lifecycleScope, timezoneProvider, onScheduleItemClicked, onAddRemoveClicked)
        }
    }

    private fun removeScheduleItem(item: TimelineItem) {
        val view = findViewById<TimelineScheduleItemView>(item.sortIndex)
        val parent = view.parent as? ViewGroup ?: return
        parent.removeView(view)
        // When a row loses its last item, the row is removed. Whatever then sits at the same index
        // decides whether the stage may now be empty: a header or the trailing `Space` means that
        // row closed its stage.
        if (parent.childCount == 0) {
            val timeline = binding.verticalLinearContainer
            val groupIndex = timeline.indexOfChild(parent)
            timeline.removeViewAt(groupIndex)
            try {
                // Example: for children [header A, row, header B, row], emptying A's only row
                // leaves header B at index 1, so index 0, header A, is removed too; if another row
                // of A followed, nothing more is removed.
                val possibleStage = timeline[groupIndex]
                if (possibleStage is TimelineStageLabelView || possibleStage is Space) {
                    removeEmptyStageIfPossible(timeline, groupIndex, this)
                }
            } catch (e: IndexOutOfBoundsException) {
                removeEmptyStageIfPossible(timeline, groupIndex, this)
            }
        }
    }

    private fun updateCursorLine() {
        val leftPanelView: View? = findViewById(leftPanelId)
        val cursorView: View? = findViewById(cursorId)
        // Example: a now pixel of 1260 with a 6 px line gives 1257; the cap at the `endDate` pixel
        // keeps the cursor inside the content.
        val minuteWidthPx = timeToPixel(timeNow) - lineWidth / 2
        val cutoffPixel = timeToPixel(endDate)
        val leftPx = min(minuteWidthPx, cutoffPixel)
        leftPanelView?.updateLayoutParams<ConstraintLayout.LayoutParams> {
            setMargins(leftPx, 0, 0, 0)
        }
        cursorView?.updateLayoutParams<ConstraintLayout.LayoutParams> {
            setMargins(leftPx, 0, 0, 0)
        }
    }

    /**
     * This adds a header line and a triangle centred on it to the top strip, plus a full-height
     * line in the scroll container, all using the fixed ids. They start at margin 0 until the
     * posted `scrollToNow` positions them and scrolls to them; a scroll position restored from
     * saved state, still pending here, is kept and only the cursor is positioned.
     */
    private fun addCursorViews() {
        val leftPanel = View(context).apply {
            id = leftPanelId
            setBackgroundColor(colors.cursor)
            val params = ConstraintLayout.LayoutParams(lineWidth, 0).apply {
                topToTop = PARENT_ID
                bottomToBottom = PARENT_ID
                startToStart = PARENT_ID
            }
            layoutParams = params
        }
        binding.topSheetBackground.addView(leftPanel)
        val triangle = ImageView(context).apply {
            id = cursorIconId
            setImageResource(R.drawable.ic_timeline_cursor)
            imageTintList = ColorStateList.valueOf(colors.cursor)
            layoutParams = ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                topToTop = PARENT_ID
                startToStart = leftPanelId
                endToEnd = leftPanelId
            }
        }
        binding.topSheetBackground.addView(triangle)
        val cursor = View(context).apply {
            id = cursorId
            setBackgroundColor(colors.cursor)
            val params = ConstraintLayout.LayoutParams(lineWidth, 0).apply {
                topToTop = PARENT_ID
                bottomToBottom = PARENT_ID
                startToStart = PARENT_ID
            }
            layoutParams = params
        }
        binding.scrollContainer.addView(cursor)
        if (scrollX == 0) post { scrollToNow() } else updateCursorLine()
    }

    /**
     * The even panel is anchored to end at the cursor and the odd panel to start at it. With no
     * cursor, each anchor goes to the parent start or end depending on whether now is before
     * `startDate`, after `endDate`, or neither.
     */
    private fun updateBackgroundPanels() {
        val now = timeNow
        val nowLayer = findViewById<View?>(cursorId)

        val evenPanel = binding.evenPositionedBackground.apply {
            setBackgroundColor(colors.panels.even)
        }
        val evenPanelLayoutParams = evenPanel.layoutParams as ConstraintLayout.LayoutParams
        if (nowLayer != null) {
            // If it's in the "now" layer, we place the Panel at the start.
            evenPanelLayoutParams.endToEnd = UNSET
            evenPanelLayoutParams.endToStart = cursorId
        } else if (now.isBefore(startDate)) {
            evenPanelLayoutParams.endToEnd = UNSET
            evenPanelLayoutParams.endToStart = PARENT_ID
        } else {
            evenPanelLayoutParams.endToStart = UNSET
            evenPanelLayoutParams.endToEnd = PARENT_ID
        }
        // The params are assigned back so the changed constraints request a new layout.
        evenPanel.layoutParams = evenPanelLayoutParams

        val oddPanel = binding.oddPositionedBackground.apply {
            setBackgroundColor(colors.panels.odd)
        }
        val oddPanelLayoutParams = oddPanel.layoutParams as ConstraintLayout.LayoutParams
        if (nowLayer != null) {
            // If it's in the "now" layer, we place the Panel at the end.
            oddPanelLayoutParams.startToStart = UNSET
            oddPanelLayoutParams.startToEnd = cursorId
        } else if (now.isAfter(endDate)) {
            // If it's out of bounds, we place the Panel at the end.
            oddPanelLayoutParams.startToStart = UNSET
            oddPanelLayoutParams.startToEnd = PARENT_ID
        } else {
            // Otherwise the Panel fills the timeline from the start.
            oddPanelLayoutParams.startToEnd = UNSET
            oddPanelLayoutParams.startToStart = PARENT_ID
        }
        oddPanel.layoutParams = oddPanelLayoutParams
    }

    private companion object {

        private fun getOrCreateStage(
            stages: LinkedHashMap<String?, MutableList<MutableList<TimelineItem>>>,
            stageLabel: String?,
        ): MutableList<MutableList<TimelineItem>> {
            // `getOrPut` on a `LinkedHashMap` keeps stages in the order they are first requested,
            // which is the order their blocks are drawn.
            return stages.getOrPut(stageLabel) {
                mutableListOf()
            }
        }

        private fun removeEmptyStageIfPossible(
            timelineContent: LinearLayout,
            groupIndex: Int,
            timelineView: TimelineView,
        ) {
            try {
                // A header directly before `groupIndex` means its stage has no rows left, so it is
                // dropped from the scroll listeners and the layout.
                val possibleStage = timelineContent[groupIndex - 1]
                if (possibleStage is TimelineStageLabelView) {
                    timelineView.scheduleItemViews.remove(possibleStage)
                    timelineContent.removeView(possibleStage)
                }
            } catch (e: IndexOutOfBoundsException) {
                // We're on the first position, no stage to remove.
            }
        }
    }

    /**
     * The fields are null only on a freshly built state; a state read from a parcel always has all
     * three set.
     */
    class ScrollSavedState : AbsSavedState {
        var scrollX: Int? = null
        var scrollY: Int? = null
        var scrollOffset: Int? = null

        constructor(superState: Parcelable?) : super(superState)

        /**
         * The values are read in the same order `writeToParcel` writes them; changing either side
         * alone corrupts the restored values.
         */
        constructor(source: Parcel) : super(source) {
            this.scrollX = source.readInt()
            this.scrollY = source.readInt()
            this.scrollOffset = source.readInt()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(this.scrollX as Int)
            out.writeInt(this.scrollY as Int)
            out.writeInt(this.scrollOffset as Int)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ScrollSavedState> = object : Parcelable.Creator<ScrollSavedState> {
                override fun createFromParcel(source: Parcel): ScrollSavedState =
                    ScrollSavedState(source)

                override fun newArray(size: Int): Array<ScrollSavedState?> =
                    arrayOfNulls(size)
            }
        }
    }

    /**
     * This maps each stage label to rows, where each row is a time-ordered list of non-overlapping
     * items. The null stage is created first, so it is the first key even when no item uses it.
     */
    private fun organize(
        events: List<TimelineItem>,
    ): LinkedHashMap<String?, MutableList<MutableList<TimelineItem>>> {
        return LinkedHashMap<String?, MutableList<MutableList<TimelineItem>>>().let { stagesMap ->
            getOrCreateStage(stagesMap, null)

            // Sort events by stage order (nulls first), then by start date, then by stage label
            val orderComparator: Comparator<TimelineItem> = compareBy(nullsFirst()) { item -> item.stageOrder }
            // The actual order is `stageOrder` with nulls first, then `startDate`, then lowercase
            // `stageLabel`.
            val sortByOrderThenStart = orderComparator.thenBy { event -> event.startDate }
            val compareByStageLabelThenOrderThenEnd =
                sortByOrderThenStart.thenBy { event -> event.stageLabel?.lowercase() }

            // Each stage holds rows of non-overlapping events; an event goes into the first row it fits in,
            // otherwise it starts a new row.
            events.sortedWith(compareByStageLabelThenOrderThenEnd).forEach { event ->
                val stages = getOrCreateStage(stagesMap, event.stageLabel)

                // Each row is tried in turn, and an item ending exactly when another starts counts
                // as fitting. Example: a row [19:00–20:00, 21:00–22:00] takes 20:00–21:00 into its
                // gap, while 20:30–21:30 moves on to the next row.
                stagesLoop@ for (delimiters in stages) {
                    when (delimiters.size) {
                        1 -> {
                            when {
                                // In a one-item row, the event goes in front if it ends by the
                                // time that item starts, or after it if it starts once that item
                                // ends.
                                delimiters[0].startDate.isAfterOrEqual(event.computedEndDate) -> {
                                    delimiters.add(0, event)
                                    return@forEach
                                }
                                delimiters[0].computedEndDate.isBeforeOrEqual(event.startDate) -> {
                                    delimiters.add(event)
                                    return@forEach
                                }
                                else -> continue@stagesLoop
                            }
                        }

                        else -> {
                            val iterator = delimiters.listIterator()
                            var previous = iterator.next()
                            if (previous.startDate.isAfterOrEqual(event.computedEndDate)) {
                                // After a single `next()`, `previousIndex()` is 0, so the event is
                                // inserted at the front.
                                delimiters.add(iterator.previousIndex(), event)
                                return@forEach
                            }
                            // Looping over the same iterator continues from the second element,
                            // and `previousIndex()` is then `current`'s index, so the add lands
                            // between `previous` and `current`. Returning right after the add
                            // avoids iterating a modified list.
                            for (current in iterator) {
                                if (previous.computedEndDate.isBeforeOrEqual(event.startDate) &&
                                    current.startDate.isAfterOrEqual(event.computedEndDate)
                                ) {
                                    delimiters.add(iterator.previousIndex(), event)
                                    return@forEach
                                }
                                previous = current
                            }
                            if (previous.computedEndDate.isBeforeOrEqual(event.startDate)) {
                                delimiters.add(event)
                                return@forEach
                            } else {
                                continue@stagesLoop
                            }
                        }
                    }
                }
                // An event that fits no existing row starts a new row of its own.
                stages.add(mutableListOf(event))
            }

            stagesMap
        }
    }

    /**
     * This is implemented by the sticky stage headers, which receive the clamped horizontal offset
     * on every drag and after a diff update.
     */
    interface ScrollListener {
        fun onScroll(scrollOffset: Int): Int
    }
}
