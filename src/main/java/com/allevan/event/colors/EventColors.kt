/*
 * Supplies the event and schedule screens' colours from the content's colour repository, with
 * built-in fallbacks. Each colour is looked up under its scope's levels followed by its own names,
 * and the fallback is used when the repository has none. The schedule colours use the schedule
 * scope, which sits under the event scope. Every property is a getter, so each read queries the
 * repository again.
 */
package com.allevan.event.colors

import android.content.res.ColorStateList
import com.allevan.interfacekit.color.ColorScope
import com.allevan.interfacekit.color.DefaultColors
import com.allevan.interfacekit.color.repository.ColorRepository
import com.allevan.interfacekit.color.resolveColor
import com.allevan.interfacekit.filtering.filteringbar.ui.FilteringBarColors
import com.allevan.interfacekit.ui.ListColors
import com.allevan.interfacekit.ui.views.navigationcontrols.handlers.NavigationControlsColors
import com.allevan.interfacekit.ui.views.navigationcontrols.handlers.navigationControlsColors
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.resolver.get

/** The event screens' colour scope, "event". */
public object EventColorScope : ColorScope() {
    override val levelName: String = "event"
}

/** The schedule's colour scope, "schedule" under the event's. */
public object ScheduleColorScope : ColorScope(EventColorScope) {
    /**
     * Created with EventColorScope, so its lookups sit under the event's levels.
     */
    override val levelName: String = "schedule"
}

/** The event screens' colours: the content's, at levels under their scope, or a default where it has none. */
public object EventColors {
    public object Provider {
        /**
         * Each call builds a new Colors around the ColorRepository resolved from the app instance.
         */
        public fun colors(): Colors = Colors(appInstance().get())
    }

    public class Colors(private val repository: ColorRepository) {
        /**
         * Defaults are Long because ARGB literals such as 0xFFFFFFFF exceed the Int range; toInt
         * keeps the low 32 bits, which give the same colour. For example, the list separator looks
         * up the event levels plus list and separator, and falls back to 0xFFD0D4DC.
         */
        private fun color(vararg levels: String, default: Long, scope: ColorScope = EventColorScope): Int =
            repository.color(scope.getLevels() + levels)?.resolveColor() ?: default.toInt()

        /**
         * Taken from the default colours, never from the repository.
         */
        public val statusBar: DefaultColors.StatusBar get() = ColorScope.getDefaultColors().statusBar
        public val background: Int get() = color("background", default = 0xFFFFFFFF)
        /**
         * Resolved by the repository's own helper under the event levels plus navigationControls.
         * It falls back to the three colours given here.
         */
        public val navigationControls: NavigationControlsColors get() = repository.navigationControlsColors(
            EventColorScope.getLevels("navigationControls"),
            NavigationControlsColors(0xFF1B2A4A.toInt(), 0xFFFFFFFF.toInt(), 0xFFFFFFFF.toInt()),
        )
        /**
         * Background and separator are looked up separately, each with its own fallback.
         */
        public val list: ListColors get() = ListColors(color("list", "background", default = 0xFFFFFFFF), color("list", "separator", default = 0xFFD0D4DC))
        /**
         * Three colours under filteringBar: background, text and selected text.
         */
        public val filteringBar: FilteringBarColors get() = FilteringBarColors(
            color("filteringBar", "background", default = 0xFFE8EBF2),
            color("filteringBar", "text", default = 0xFF3A4150),
            color("filteringBar", "selectedText", default = 0xFF2E7D6B),
        )
        public val emptyPage: EmptyPage get() = EmptyPage(color("emptyPage", "title", default = 0xFF1B2A4A), color("emptyPage", "subtitle", default = 0xFF5A6272))
        public val favorite: Favorite get() = Favorite(color("favorite", default = 0xFFD64550))
        public val text: Int get() = color("text", default = 0xFF1B2A4A)

        /** The schedule screen's colours, at levels under its scope. */
        public val schedule: ScheduleColors get() {
            // The same lookup as color, but under ScheduleColorScope.
            fun scheduleColor(vararg levels: String, default: Long) = color(*levels, default = default, scope = ScheduleColorScope)
            // A timeline card's title, time and icon fall back to the card's text colour, and its
            // border to one shared colour. Its background is wrapped in a Fill. myScheduleCard and
            // normalCard differ only in these fallbacks and in their level name.
            fun card(name: String, background: Long, text: Long) = ScheduleColors.TimelineColors.Card(
                scheduleColor("timeline", name, "title", default = text), scheduleColor("timeline", name, "time", default = text), scheduleColor("timeline", name, "icon", default = text),
                scheduleColor("timeline", name, "border", default = 0xFF1B2A4A), ScheduleColors.TimelineColors.Fill(scheduleColor("timeline", name, "background", default = background)),
            )
            // The toolbar and status bar colours come from the event level, not from the schedule
            // scope.
            return ScheduleColors(
                navigationControls, statusBar, scheduleColor("background", default = 0xFFFFFFFF),
                ScheduleColors.Header(scheduleColor("header", "background", default = 0xFFFFFFFF), scheduleColor("header", "separator", default = 0xFFD0D4DC)),
                ScheduleColors.TimelineColors(
                    ScheduleColors.TimelineColors.Header(scheduleColor("timeline", "header", "background", default = 0xFFF3F4F7), scheduleColor("timeline", "header", "text", default = 0xFF3A4150)),
                    scheduleColor("timeline", "hourLine", default = 0xFFD0D4DC),
                    ScheduleColors.TimelineColors.Timeline(scheduleColor("timeline", "background", default = 0xFFFFFFFF)),
                    scheduleColor("timeline", "cursor", default = 0xFFD64550),
                    ScheduleColors.TimelineColors.Panels(scheduleColor("timeline", "panels", "even", default = 0xFFF7F8FA), scheduleColor("timeline", "panels", "odd", default = 0xFFFFFFFF)),
                    card("myScheduleCard", background = 0xFF2E7D6B, text = 0xFFFFFFFF),
                    card("normalCard", background = 0xFFE8EBF2, text = 0xFF1B2A4A),
                    ScheduleColors.TimelineColors.StageLabel(
                        scheduleColor("timeline", "stageLabel", "text", default = 0xFF1B2A4A),
                        scheduleColor("timeline", "stageLabel", "background", default = 0xFFFFFFFF),
                        scheduleColor("timeline", "stageLabel", "stroke", default = 0xFFD0D4DC),
                    ),
                ),
            )
        }
    }

    /**
     * Plain value holders; as data classes, their equality compares every colour.
     */
    public data class ScheduleColors(
        val toolbar: NavigationControlsColors,
        val statusBar: DefaultColors.StatusBar,
        val background: Int,
        val header: Header,
        val timeline: TimelineColors,
    ) {
        public data class Header(val background: Int, val separator: Int)

        /** The timeline's colours: its hour strip, lines, the now cursor, the panels before and after it, its cards and stage labels. */
        public data class TimelineColors(
            val header: Header,
            val hourLine: Int,
            val timeline: Timeline,
            val cursor: Int,
            val panels: Panels,
            val myScheduleCard: Card,
            val normalCard: Card,
            val stageLabel: StageLabel,
        ) {
            public data class Header(val background: Int, val text: Int)
            public data class Timeline(val background: Int)
            /**
             * Holds the even and odd panel colours, read from the timeline's panels levels.
             */
            public data class Panels(val even: Int, val odd: Int)
            public data class Card(val title: Int, val time: Int, val icon: Int, val border: Int, val background: Fill)
            public data class Fill(val color: Int) {
                /**
                 * A state list with this one colour for every state, for views that take a
                 * ColorStateList.
                 */
                val colorStateList: ColorStateList get() = ColorStateList.valueOf(color)
            }
            public data class StageLabel(val text: Int, val background: Int, val stroke: Int)
        }
    }

    public data class EmptyPage(val title: Int, val subtitle: Int)

    public data class Favorite(val color: Int)
}
