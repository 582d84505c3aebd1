/*
 * Turns performers and widget collections into RecyclerView rows. toListItem captures a
 * performer's localized texts and favourite state; the adapter diffs rows by performer id or
 * section position, builds performer rows in code, fills them by child index, and loads section
 * widgets in the fragment's view lifecycle.
 */
package com.allevan.event.performers.ui.performerslist

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.allevan.core.localization.service.LocalizationService
import com.allevan.event.common.FavoriteIcons
import com.allevan.event.performers.Performer
import com.allevan.interfacekit.favorites.FavoritesManager
import com.allevan.interfacekit.ui.ListStyle
import com.allevan.interfacekit.ui.dp
import com.allevan.interfacekit.ui.loadImage
import com.allevan.interfacekit.widgets.ui.widgetcollection.integration.WidgetCollectionView
import kotlinx.coroutines.launch

/** A row of the performers list: a performer, or a widget collection at its position. */
sealed class PerformersListItem {
    /**
     * isFavorite takes part in equality, so a change in favourite state makes DiffUtil treat the
     * row as changed and rebind it.
     */
    data class PerformerItem(val performer: Performer, val name: String, val subtitle: String?, val isFavorite: Boolean) : PerformersListItem() {
        val itemId: String get() = performer.id

        fun sortKey(): Int? = performer.order

        fun title(): String = name
    }

    /**
     * Identified by position alone, so a new cell list at the same position counts as changed
     * contents of the same row.
     */
    data class Section(val position: Int, val cells: List<WidgetCollectionView.Item>) : PerformersListItem()
}

/** The row of this performer: its texts localized, and whether it is in My performers. */
fun Performer.toListItem(localizationService: LocalizationService, favorites: FavoritesManager<String>): PerformersListItem.PerformerItem =
    PerformersListItem.PerformerItem(this, localizationService.localize(name), subtitle?.let(localizationService::localize), favorites.contains(id))

/** The performers' rows (photo if shown, name, subtitle, My-performers mark) and the widget collections between them. */
class PerformersListAdapter(
    private val fragment: Fragment,
    private val dataSourceId: String,
    private val displayImages: Boolean,
    private val favoriteIcons: FavoriteIcons?,
    private val style: ListStyle,
    private val favorites: FavoritesManager<String>,
    private val onPerformerTap: (PerformersListItem.PerformerItem) -> Unit,
) : ListAdapter<PerformersListItem, RecyclerView.ViewHolder>(Diff) {
    private object Diff : DiffUtil.ItemCallback<PerformersListItem>() {
        /**
         * A performer and a section are never the same item; old Section(3, a) and new Section(3,
         * b) are the same item, and areContentsTheSame then compares a with b.
         */
        override fun areItemsTheSame(oldItem: PerformersListItem, newItem: PerformersListItem): Boolean =
            oldItem is PerformersListItem.PerformerItem && newItem is PerformersListItem.PerformerItem && oldItem.itemId == newItem.itemId ||
                oldItem is PerformersListItem.Section && newItem is PerformersListItem.Section && oldItem.position == newItem.position

        override fun areContentsTheSame(oldItem: PerformersListItem, newItem: PerformersListItem): Boolean = oldItem == newItem
    }

    private class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemViewType(position: Int): Int = if (getItem(position) is PerformersListItem.Section) SECTION else PERFORMER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        // Child 0 is the 48dp photo, child 1 the text column (name, then subtitle) taking the
        // leftover width through zero width and weight 1, child 2 the 24dp mark; onBindViewHolder
        // relies on this order.
        val row = if (viewType == SECTION) WidgetCollectionView(context) else LinearLayout(context).apply {
            setPadding(16.dp, 12.dp, 16.dp, 12.dp)
            setBackgroundColor(style.colors.background)
            addView(ImageView(context), LinearLayout.LayoutParams(48.dp, 48.dp))
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(12.dp, 0, 12.dp, 0)
                addView(TextView(context))
                addView(TextView(context))
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(ImageView(context), LinearLayout.LayoutParams(24.dp, 24.dp))
        }
        // RecyclerView.LayoutParams make each row span the list's width and wrap its height.
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return Holder(row)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Section widgets load in the fragment's view lifecycle scope, cancelled when its view is
        // destroyed; the flow is collected only to run the loading.
        when (val item = getItem(position)) {
            is PerformersListItem.Section -> (holder.itemView as WidgetCollectionView).let { view ->
                fragment.viewLifecycleOwner.lifecycleScope.launch { view.loadWidgets(item.cells, fragment, dataSourceId).collect {} }
            }
            is PerformersListItem.PerformerItem -> {
                val row = holder.itemView as LinearLayout
                val scope = fragment.viewLifecycleOwner.lifecycleScope
                (row.getChildAt(0) as ImageView).run {
                    // GONE frees the photo's space so the text column widens; with images off no
                    // photo is requested.
                    visibility = if (displayImages) View.VISIBLE else View.GONE
                    if (displayImages) loadImage(item.performer.photos.firstOrNull(), scope)
                }
                // A null subtitle clears the second text view, so a recycled row shows no earlier
                // subtitle.
                val texts = row.getChildAt(1) as LinearLayout
                (texts.getChildAt(0) as TextView).text = item.name
                (texts.getChildAt(1) as TextView).text = item.subtitle
                (row.getChildAt(2) as ImageView).run {
                    // Read from the favourites manager at bind time, not from item.isFavorite, and
                    // shown only when favourite icons were supplied.
                    val marked = favoriteIcons != null && favorites.contains(item.itemId)
                    // INVISIBLE keeps the 24dp slot, so the text column's width does not change
                    // with the mark.
                    visibility = if (marked) View.VISIBLE else View.INVISIBLE
                    // Cleared to null on unmarked rows so a recycled view does not keep an earlier
                    // label.
                    contentDescription = favoriteIcons?.removeAccessibilityLabel.takeIf { marked }
                    if (marked) loadImage(favoriteIcons?.removeIcon, scope)
                }
                // Reset on each bind so a recycled row reports its current item.
                row.setOnClickListener { onPerformerTap(item) }
            }
        }
    }

    private companion object {
        const val PERFORMER = 0
        const val SECTION = 1
    }
}
