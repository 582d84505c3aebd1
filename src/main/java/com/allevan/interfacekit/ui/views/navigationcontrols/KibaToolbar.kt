package com.allevan.interfacekit.ui.views.navigationcontrols

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar

/** A screen's top bar: its title, a back button, and action buttons at either end. */
public class KibaToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Toolbar(context, attrs) {
    public enum class Position { LEFT, RIGHT }

    /** An action: on the right a menu button with [icon] (or [title]) in [order]; on the left the navigation button. */
    public fun addActionButton(title: String?, icon: Drawable?, order: Int, position: Position, onClick: () -> Unit) {
        when (position) {
            Position.RIGHT -> menu.add(0, 0, order, title).apply {
                this.icon = icon
                setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                setOnMenuItemClickListener { onClick(); true }
            }
            Position.LEFT -> {
                navigationIcon = icon
                navigationContentDescription = title
                setNavigationOnClickListener { onClick() }
            }
        }
    }
}
