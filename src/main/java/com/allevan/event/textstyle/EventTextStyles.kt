/*
 * Builds the event screens' text styles from the content's TextStyleRepository, looking each one
 * up under a path that starts with "event" and has a fixed fallback. Provider resolves the
 * repository from the app container on every call. Every property is a getter that builds its
 * style objects anew, so each read reflects whatever the repository holds at that moment.
 */
package com.allevan.event.textstyle

import com.allevan.interfacekit.filtering.filteringbar.ui.FilteringBarTextStyles
import com.allevan.interfacekit.textstyle.subsystem.TextStyle
import com.allevan.interfacekit.textstyle.subsystem.TextStyleRepository
import com.allevan.interfacekit.ui.views.navigationcontrols.handlers.NavigationControlsTextStyles
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.resolver.get

/** The event screens' text styles: the content's, at levels under "event", or a default where it has none. */
public object EventTextStyles {
    public object Provider {
        public fun textStyles(): TextStyles = TextStyles(appInstance().get())
    }

    public class TextStyles(private val repository: TextStyleRepository) {
        /**
         * Adds the "event" prefix to the levels, so ("emptyPage", "title") asks for [event,
         * emptyPage, title]. When the repository returns null, the given default is used.
         */
        private fun style(vararg levels: String, default: TextStyle): TextStyle = repository.style(listOf("event") + levels) ?: default

        /**
         * These are getters, not stored values, so each read queries the repository again.
         */
        public val navigationControls: NavigationControlsTextStyles get() = NavigationControlsTextStyles(style("navigationControls", "title", default = TextStyle(20f, bold = true)))
        public val filteringBar: FilteringBarTextStyles get() = FilteringBarTextStyles(style("filteringBar", "filter", default = TextStyle(14f)))
        public val emptyPage: EmptyPage get() = EmptyPage(style("emptyPage", "title", default = TextStyle(20f, bold = true)), style("emptyPage", "subtitle", default = TextStyle(14f)))
        /**
         * The two cards use the same leaf names, title and time, under different parents, so they
         * can be styled apart. Their defaults differ only in the bold title of the My-schedule
         * card.
         */
        public val timeline: Timeline get() = Timeline(
            Timeline.Card(style("timeline", "myScheduleCard", "title", default = TextStyle(14f, bold = true)), style("timeline", "myScheduleCard", "time", default = TextStyle(12f))),
            Timeline.Card(style("timeline", "normalCard", "title", default = TextStyle(14f)), style("timeline", "normalCard", "time", default = TextStyle(12f))),
            Timeline.StageLabel(style("timeline", "stageLabel", "label", default = TextStyle(13f, bold = true))),
            Timeline.Header(style("timeline", "header", "hourLabel", default = TextStyle(12f))),
        )
    }

    /** The timeline's styles: its cards in My schedule and the others, its stage labels and hour labels. */
    public data class Timeline(val myScheduleCard: Card, val normalCard: Card, val stageLabel: StageLabel, val header: Header) {
        public data class Card(val title: TextStyle, val time: TextStyle)
        public data class StageLabel(val label: TextStyle)
        public data class Header(val hourLabel: TextStyle)
    }

    public data class EmptyPage(val title: TextStyle, val subtitle: TextStyle)
}
