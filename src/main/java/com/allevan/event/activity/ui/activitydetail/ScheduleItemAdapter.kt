/*
 * Shows a detail screen's schedule items in a RecyclerView, one inflated row per item. submit
 * replaces the whole list and refreshes every row. Each row's content is bound by
 * ScheduleItemViewBinder, and the adapter then sets or clears the row's tap listener.
 */
package com.allevan.event.activity.ui.activitydetail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.allevan.event.R
import com.allevan.event.common.FavoritesEditing
import com.allevan.event.scheduleItem.ui.ScheduleItemViewBinder
import com.allevan.event.scheduleItem.ui.ScheduleItemViewData
import kotlinx.coroutines.CoroutineScope

/** A detail screen's schedule: one row per item; a tap hands the item to [tapHandler], when there is one. */
class ScheduleItemAdapter(
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    private val fragment: Fragment,
    private val eventId: String,
    private val scheduleEditingInfo: FavoritesEditing?,
    private val contextId: String?,
    private val tapHandler: ((ScheduleItemViewData) -> Unit)?,
) : RecyclerView.Adapter<ScheduleItemAdapter.Holder>() {
    /**
     * The list starts empty, so no rows are shown until the first submit.
     */
    private var items: List<ScheduleItemViewData> = emptyList()

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    /** Shows [items]; [immediate] only says that the change need not wait for an animation. */
    fun submit(items: List<ScheduleItemViewData>, immediate: Boolean) {
        this.items = items
        // With no diff, every visible row is bound again.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * The parent is passed so the row gets suitable layout params, but the row is not attached;
     * RecyclerView attaches it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.schedule_item_view, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        ScheduleItemViewBinder.bind(holder.itemView, item, fragment, fragment.lifecycleScope, eventId, scheduleEditingInfo, contextId, false)
        // A null listener is set when there is no handler, which also clears a listener left on a
        // recycled row by an earlier binding.
        holder.itemView.setOnClickListener(tapHandler?.let { handler -> View.OnClickListener { handler(item) } })
    }
}
