/*
 * Draws a filtering bar as a sideways-scrolling row. Inside the scroll view, a LinearLayout row
 * holds an inner layout of filter labels and, once added, a favourites toggle placed before them.
 * setup must run before update or addFavoriteButton, since it fills the lateinit colours, text
 * styles and coroutine scope and puts the filters layout into the row. update rebuilds the labels
 * from a bar state, and a tap on a label reports through that state's onSelect.
 */
package com.allevan.interfacekit.filtering.filteringbar.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.allevan.interfacekit.color.Color
import com.allevan.interfacekit.color.resolveColor
import com.allevan.interfacekit.textstyle.subsystem.TextStyle
import com.allevan.interfacekit.textstyle.subsystem.setTextStyle
import com.allevan.interfacekit.ui.dp
import com.allevan.interfacekit.ui.loadImage
import kotlinx.coroutines.CoroutineScope
import com.allevan.interfacekit.filtering.filteringbar.FilteringBar as FilteringBarState

/** The filtering bar's colours: its background, and the text of its filters unselected and selected. */
public data class FilteringBarColors(val background: Int, val text: Int, val selectedText: Int)

public data class FilteringBarTextStyles(val filter: TextStyle)

/** The favourites toggle's look in each state. */
public sealed class FilteringBarButton {
    public sealed class Style(public val image: String?, public val title: String, public val color: Color) {
        public class Selected(image: String?, title: String, color: Color) : Style(image, title, color)

        public class Unselected(image: String?, title: String, color: Color) : Style(image, title, color)
    }
}

/** A row of filters, scrolled sideways, with an optional favourites toggle first; a tap selects a filter or clears it. */
public class FilteringBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : HorizontalScrollView(context, attrs) {
    /**
     * The scroll view takes a single child, so every view goes inside this row.
     */
    private val row = LinearLayout(context).also { addView(it) }
    private val filters = LinearLayout(context)
    private lateinit var colors: FilteringBarColors
    private lateinit var textStyles: FilteringBarTextStyles
    private lateinit var scope: CoroutineScope

    public var isSetUp: Boolean = false
        private set

    public fun setup(colors: FilteringBarColors, textStyles: FilteringBarTextStyles, scrollToSelected: Boolean, scope: CoroutineScope) {
        this.colors = colors
        setBackgroundColor(colors.background)
        this.textStyles = textStyles
        this.scope = scope
        // Only the smooth-scrolling flag follows scrollToSelected; nothing in this class scrolls
        // to the selected filter.
        isSmoothScrollingEnabled = scrollToSelected
        // setup must run only once, because a second call adds a filters layout that already has a
        // parent, and addView throws IllegalStateException.
        row.addView(filters)
        isSetUp = true
    }

    public fun update(bar: FilteringBarState) {
        // Each call clears and recreates every label, so the bar shows exactly the items of the
        // given state.
        filters.removeAllViews()
        bar.items.forEach { item ->
            filters.addView(TextView(context).apply {
                text = item.title
                isSelected = item.selected
                setTextStyle(textStyles.filter)
                setTextColor(if (item.selected) colors.selectedText else colors.text)
                setPadding(12.dp, 8.dp, 12.dp, 8.dp)
                // Tapping the selected filter passes null to clear the selection, and tapping any
                // other passes its id. With FilteringHandler.select as onSelect, tapping selected
                // item "a" calls select(null). The label itself changes only when update runs
                // again.
                setOnClickListener { bar.onSelect(if (item.selected) null else item.id) }
            })
        }
    }

    public fun addFavoriteButton(
        selected: Boolean,
        selectedStyle: FilteringBarButton.Style.Selected,
        unselectedStyle: FilteringBarButton.Style.Unselected,
        onToggle: (Boolean) -> Unit,
    ) {
        // The toggle keeps its state only in the button's isSelected flag.
        val button = LinearLayout(context).apply { setPadding(12.dp, 8.dp, 12.dp, 8.dp) }
        val icon = android.widget.ImageView(context)
        val title = TextView(context)
        button.addView(icon, LinearLayout.LayoutParams(20.dp, 20.dp))
        button.addView(title)
        fun show(on: Boolean) {
            val style = if (on) selectedStyle else unselectedStyle
            button.isSelected = on
            title.text = style.title
            title.setTextColor(style.color.resolveColor())
            // Loads through the scope given to setup, so that call must come first.
            icon.loadImage(style.image, scope, false)
        }
        show(selected)
        // isSelected is flipped before onToggle runs, so onToggle receives the new state: true
        // when the toggle turns on.
        button.setOnClickListener { show(!button.isSelected); onToggle(button.isSelected) }
        // Index 0 puts the toggle before the filters layout; each call adds another button.
        row.addView(button, 0)
    }
}
