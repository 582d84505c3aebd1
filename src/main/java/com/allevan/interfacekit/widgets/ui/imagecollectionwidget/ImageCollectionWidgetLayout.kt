/*
 * Shows a collection of items under an optional title, arranged as a horizontal carousel, a
 * vertical list or a two-column grid. Each item is built by the shared itemView, so taps report
 * and open links the same way in every arrangement. The arrangement is fixed when the layout is
 * created and also names the widget category in tap events.
 */
package com.allevan.interfacekit.widgets.ui.imagecollectionwidget

import android.content.Context
import android.graphics.Typeface
import android.widget.GridLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.allevan.interfacekit.ui.dp
import com.allevan.interfacekit.widgets.initializer.ImageCollectionWidgetParameters
import com.allevan.interfacekit.widgets.ui.WidgetLayout
import com.allevan.interfacekit.widgets.ui.basicwidgets.itemView

/** Items under an optional title: side by side and scrolled (carousel), one under the other (list), or two a row (grid). */
public class ImageCollectionWidgetLayout(context: Context, private val arrangement: Arrangement = Arrangement.CAROUSEL) :
    WidgetLayout<ImageCollectionWidgetParameters>(context) {
    public enum class Arrangement { CAROUSEL, LIST, GRID }

    override fun bind(params: ImageCollectionWidgetParameters, screenName: String, origin: Fragment) {
        // Clearing first lets a layout be bound again without keeping the old column.
        removeAllViews()
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // The title is shown as given; it is not passed through localization.
        params.title?.let { column.addView(TextView(context).apply { text = it; setTypeface(typeface, Typeface.BOLD) }) }
        // The category comes from the enum name: GRID gives "grid_widget".
        val items = params.items.map { itemView(context, it, arrangement.name.lowercase() + "_widget", screenName, origin) }
        when (arrangement) {
            Arrangement.CAROUSEL -> column.addView(HorizontalScrollView(context).apply {
                // Each carousel item is 160 dp wide inside a horizontal row, so items beyond the
                // screen width are reached by scrolling.
                addView(LinearLayout(context).apply { items.forEach { addView(it, LinearLayout.LayoutParams(160.dp, LinearLayout.LayoutParams.WRAP_CONTENT)) } })
            })
            Arrangement.LIST -> items.forEach { column.addView(it) }
            Arrangement.GRID -> column.addView(GridLayout(context).apply {
                columnCount = 2
                // Weight 1 with width 0 splits each row between its two columns evenly. Items fill
                // row by row, so five items make three rows with a single item in the last.
                items.forEach { addView(it, GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f)).apply { width = 0 }) }
            })
        }
        addView(column)
    }
}
