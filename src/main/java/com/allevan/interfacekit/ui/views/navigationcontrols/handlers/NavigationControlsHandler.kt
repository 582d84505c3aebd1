package com.allevan.interfacekit.ui.views.navigationcontrols.handlers

import android.graphics.PorterDuff
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.fragment.app.Fragment
import com.allevan.interfacekit.color.repository.ColorRepository
import com.allevan.interfacekit.color.resolveColor
import com.allevan.interfacekit.textstyle.subsystem.TextStyle
import com.allevan.interfacekit.textstyle.subsystem.setTextStyle
import com.allevan.interfacekit.ui.views.navigationcontrols.KibaToolbar

/** Sets a screen's navigation controls up once its view exists. */
public interface NavigationControlsHandler {
    public fun start()
}

/** The navigation controls' colours: the bar's background, its title and its buttons. */
public data class NavigationControlsColors(val background: Int, val title: Int, val tint: Int)

/**
 * The navigation controls' colours at [levels]: the content's when it gives all three, else [default] whole, so that
 * colours that go together fall back together and the title and tint stay readable on their bar.
 */
public fun ColorRepository.navigationControlsColors(levels: List<String>, default: NavigationControlsColors): NavigationControlsColors =
    listOf("background", "title", "tint").map { color(levels + it)?.resolveColor() }.takeIf { null !in it }
        ?.let { (background, title, tint) -> NavigationControlsColors(background!!, title!!, tint!!) } ?: default

public data class NavigationControlsTextStyles(val title: TextStyle)

/** A toolbar with the screen's title; below the first screen of its stack, a back button pops the stack. */
public class ToolbarNavigationControlsHandler(
    private val fragment: Fragment,
    private val toolbar: KibaToolbar,
    private val colors: NavigationControlsColors,
    private val textStyles: NavigationControlsTextStyles,
    private val title: String,
) : NavigationControlsHandler {
    override fun start() {
        toolbar.title = title
        toolbar.setBackgroundColor(colors.background)
        toolbar.setTitleTextColor(colors.title)
        (0 until toolbar.childCount).mapNotNull { toolbar.getChildAt(it) as? android.widget.TextView }
            .forEach { it.setTextStyle(textStyles.title) }
        toolbar.menu.forEachIcon { it.setColorFilter(colors.tint, PorterDuff.Mode.SRC_IN) }
        val stack = fragment.parentFragmentManager
        if (stack.backStackEntryCount > 0) {
            val back = DrawerArrowDrawable(toolbar.context).apply { progress = 1f; color = colors.tint }
            toolbar.addActionButton("Back", back, 0, KibaToolbar.Position.LEFT) { stack.popBackStack() }
        }
    }

    private fun android.view.Menu.forEachIcon(action: (android.graphics.drawable.Drawable) -> Unit) {
        for (index in 0 until size()) getItem(index).icon?.let(action)
    }
}
