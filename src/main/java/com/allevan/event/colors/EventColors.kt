package com.allevan.event.colors

import com.allevan.interfacekit.color.DefaultColors
import com.allevan.interfacekit.color.repository.ColorRepository
import com.allevan.interfacekit.color.resolveColor
import com.allevan.interfacekit.filtering.filteringbar.ui.FilteringBarColors
import com.allevan.interfacekit.ui.ListColors
import com.allevan.interfacekit.ui.views.navigationcontrols.handlers.NavigationControlsColors
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.resolver.get

/** The event screens' colours: the content's, at levels under "event", or a default where it has none. */
public object EventColors {
    public object Provider {
        public fun colors(): Colors = Colors(appInstance().get())
    }

    public class Colors(private val repository: ColorRepository) {
        private fun color(vararg levels: String, default: Long): Int =
            repository.color(listOf("event") + levels)?.resolveColor() ?: default.toInt()

        public val statusBar: DefaultColors.StatusBar get() = repository.getDefaultColors().statusBar
        public val background: Int get() = color("background", default = 0xFFFFFFFF)
        public val navigationControls: NavigationControlsColors get() = NavigationControlsColors(
            color("navigationControls", "background", default = 0xFF1B2A4A),
            color("navigationControls", "title", default = 0xFFFFFFFF),
            color("navigationControls", "tint", default = 0xFFFFFFFF),
        )
        public val list: ListColors get() = ListColors(color("list", "background", default = 0xFFFFFFFF), color("list", "separator", default = 0xFFD0D4DC))
        public val filteringBar: FilteringBarColors get() = FilteringBarColors(
            color("filteringBar", "background", default = 0xFFE8EBF2),
            color("filteringBar", "text", default = 0xFF3A4150),
            color("filteringBar", "selectedText", default = 0xFF2E7D6B),
        )
        public val emptyPage: EmptyPage get() = EmptyPage(color("emptyPage", "title", default = 0xFF1B2A4A), color("emptyPage", "subtitle", default = 0xFF5A6272))
        public val favorite: Favorite get() = Favorite(color("favorite", default = 0xFFD64550))
        public val text: Int get() = color("text", default = 0xFF1B2A4A)
    }

    public data class EmptyPage(val title: Int, val subtitle: Int)

    public data class Favorite(val color: Int)
}
