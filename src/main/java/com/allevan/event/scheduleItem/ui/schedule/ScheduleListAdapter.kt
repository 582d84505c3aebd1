/*
 * Shows the schedule as a RecyclerView with three kinds of row: day headers, schedule items and
 * widget collections. All rows are built in code rather than from layouts. The diff callback
 * matches rows by kind and identity, and getItemViewType maps each kind to a constant.
 * onCreateViewHolder builds the view tree for that constant, and onBindViewHolder fills it by
 * child index and cast, so creation and binding must keep the same child order. Item rows pass
 * taps to the two callbacks, and the favourite icon is shown only when editing icons are given.
 * ScheduleEmptyView is a separate empty state that is laid out in init and filled by
 * setSubtitleText.
 */
package com.allevan.event.scheduleItem.ui.schedule

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.allevan.core.timezone.TimeZoneProvider
import com.allevan.event.colors.EventColors
import com.allevan.event.common.FavoriteIcons
import com.allevan.event.scheduleItem.ScheduleLayoutData
import com.allevan.event.scheduleItem.viewmodel.ScheduleViewItem
import com.allevan.event.textstyle.EventTextStyles
import com.allevan.interfacekit.common.setDebouncedClickListener
import com.allevan.interfacekit.textstyle.subsystem.setTextStyle
import com.allevan.interfacekit.ui.dp
import com.allevan.interfacekit.ui.loadImage
import com.allevan.interfacekit.widgets.ui.widgetcollection.integration.WidgetCollectionView
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.resolver.get
import com.allevan.toolkit.extensions.formatForDisplay
import java.time.format.FormatStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The schedule's rows: day headers, items (title, time, stage, My-schedule icon) and widget collections. */
class ScheduleListAdapter(
    private val onItemClick: (ScheduleViewItem.ScheduleItem) -> Unit,
    private val onFavoriteClick: (ScheduleViewItem.ScheduleItem) -> Unit,
    private val scope: LifecycleCoroutineScope,
    private val myScheduleEditingInfo: FavoriteIcons?,
    private val contentConfiguration: ScheduleLayoutData.Content,
    private val fragment: Fragment,
    private val pageId: String,
) : ListAdapter<ScheduleViewItem, RecyclerView.ViewHolder>(Diff) {
    /**
     * Rows of different kinds never match. Items match by itemId, days by their date-time and
     * collections by their position.
     */
    private object Diff : DiffUtil.ItemCallback<ScheduleViewItem>() {
        override fun areItemsTheSame(oldItem: ScheduleViewItem, newItem: ScheduleViewItem): Boolean = when (oldItem) {
            is ScheduleViewItem.ScheduleItem -> newItem is ScheduleViewItem.ScheduleItem && oldItem.itemId == newItem.itemId
            is ScheduleViewItem.Day -> newItem is ScheduleViewItem.Day && oldItem.day == newItem.day
            is ScheduleViewItem.WidgetCollection -> newItem is ScheduleViewItem.WidgetCollection && oldItem.position == newItem.position
        }

        /**
         * Uses the data classes' equals, so any changed field, such as isFavorite, makes the row
         * rebind.
         */
        override fun areContentsTheSame(oldItem: ScheduleViewItem, newItem: ScheduleViewItem): Boolean = oldItem == newItem
    }

    /**
     * One plain holder serves all three types, and binding reaches the views through the
     * itemView's children.
     */
    private class Holder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Read once when the adapter is built, so rows keep these colours for the adapter's lifetime.
     */
    private val colors = EventColors.Provider.colors()

    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is ScheduleViewItem.Day -> DAY
        is ScheduleViewItem.ScheduleItem -> ITEM
        is ScheduleViewItem.WidgetCollection -> COLLECTION
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        // An ITEM row is a horizontal LinearLayout. Child 0 is a vertical column holding the title
        // (0) and the time and stage line (1), and child 1 is the favourite icon. onBindViewHolder
        // depends on these indices.
        val row = when (viewType) {
            // Day headers reuse the empty page's title style.
            DAY -> TextView(context).apply { setTextColor(colors.text); setTextStyle(EventTextStyles.Provider.textStyles().emptyPage.title) }
            ITEM -> LinearLayout(context).apply {
                gravity = Gravity.CENTER_VERTICAL
                // The column has width 0 and weight 1, so it takes all the width the 32dp icon
                // leaves.
                addView(LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    repeat(2) { addView(TextView(context).apply { setTextColor(colors.text) }) }
                }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                addView(ImageView(context), LinearLayout.LayoutParams(32.dp, 32.dp))
            }
            else -> WidgetCollectionView(context)
        }
        // The views are created without a parent, so the full-width, wrap-content params are set
        // here.
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return Holder(row)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The when is exhaustive over the sealed class. Each bind of a widget collection launches
        // a new collection of loadWidgets in the lifecycle scope, and collect {} discards the
        // emitted values.
        when (val item = getItem(position)) {
            is ScheduleViewItem.Day -> (holder.itemView as TextView).text = item.title
            is ScheduleViewItem.WidgetCollection ->
                (holder.itemView as WidgetCollectionView).let { view ->
                    scope.launch { view.loadWidgets(item.widgetCollections, fragment, pageId).collect {} }
                }
            is ScheduleViewItem.ScheduleItem -> {
                val row = holder.itemView as LinearLayout
                val texts = row.getChildAt(0) as LinearLayout
                // Both times are formatted in the event's zone. They are joined by " – ", then the
                // stage name is appended after " · " when showStage is on. With no end only the
                // start shows, with both times null only the stage shows, and a null or empty
                // stage is dropped with its separator.
                val zone = appInstance().get<TimeZoneProvider>().getZoneId()
                (texts.getChildAt(0) as TextView).text = item.title
                (texts.getChildAt(1) as TextView).text = listOfNotNull(
                    listOfNotNull(item.timeSlot.start, item.timeSlot.end).joinToString(" – ") { it.formatForDisplay(null, FormatStyle.SHORT, zone) },
                    item.stageName.takeIf { contentConfiguration.showStage },
                ).filter(String::isNotEmpty).joinToString(" · ")
                (row.getChildAt(1) as ImageView).run {
                    // myScheduleEditingInfo is fixed for the adapter, so either every item row
                    // shows the icon or none does. When it is null, return@run skips the icon, its
                    // description and its listener.
                    visibility = if (myScheduleEditingInfo == null) View.GONE else View.VISIBLE
                    val editing = myScheduleEditingInfo ?: return@run
                    // A favourite shows the remove icon and label, and any other item shows the
                    // add ones.
                    loadImage(if (item.isFavorite) editing.removeIcon else editing.addIcon, scope, false)
                    contentDescription = if (item.isFavorite) editing.removeAccessibilityLabel else editing.addAccessibilityLabel
                    // Debounced, so taps within half a second of an accepted one are dropped. Each
                    // bind sets a new listener that captures this bind's item.
                    setDebouncedClickListener { onFavoriteClick(item) }
                }
                // The icon's own listener takes taps on the icon, and taps elsewhere on the row
                // open the item.
                row.setDebouncedClickListener { onItemClick(item) }
            }
        }
    }

    /**
     * These are the values returned by getItemViewType. onCreateViewHolder builds a widget
     * collection for any type other than DAY and ITEM.
     */
    private companion object {
        const val DAY = 0
        const val ITEM = 1
        const val COLLECTION = 2
    }
}

/** The schedule's empty state: an image, a title and a text. */
class ScheduleEmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val image = ImageView(context)
    private val title = TextView(context)
    private val subtitle = TextView(context)

    /**
     * Stacks the views vertically and centred: a 96dp image first, then the title, then the
     * subtitle.
     */
    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(image, LayoutParams(96.dp, 96.dp))
        addView(title)
        addView(subtitle)
    }

    /**
     * Sets the title, the subtitle and the image in one call. The image is loaded in the given
     * scope, and colours and text styles are read fresh on each call.
     */
    fun setSubtitleText(title: String, subtitle: String, image: String?, scope: CoroutineScope) {
        val colors = EventColors.Provider.colors().emptyPage
        val styles = EventTextStyles.Provider.textStyles().emptyPage
        this.title.run { text = title; setTextColor(colors.title); setTextStyle(styles.title) }
        this.subtitle.run { text = subtitle; setTextColor(colors.subtitle); setTextStyle(styles.subtitle) }
        this.image.loadImage(image, scope)
    }
}
