package com.allevan.event.textstyle

import com.allevan.interfacekit.filtering.filteringbar.ui.FilteringBarTextStyles
import com.allevan.interfacekit.textstyle.subsystem.TextStyle
import com.allevan.interfacekit.ui.views.navigationcontrols.handlers.NavigationControlsTextStyles

/** The event screens' text styles. */
public object EventTextStyles {
    public object Provider {
        public fun textStyles(): TextStyles = TextStyles
    }

    public object TextStyles {
        public val navigationControls: NavigationControlsTextStyles = NavigationControlsTextStyles(TextStyle(20f, bold = true))
        public val filteringBar: FilteringBarTextStyles = FilteringBarTextStyles(TextStyle(14f))
        public val emptyPage: EmptyPage = EmptyPage(TextStyle(20f, bold = true), TextStyle(14f))
        public val timeline: Timeline = Timeline(
            Timeline.Card(TextStyle(14f, bold = true), TextStyle(12f)),
            Timeline.Card(TextStyle(14f), TextStyle(12f)),
            Timeline.StageLabel(TextStyle(13f, bold = true)),
            Timeline.Header(TextStyle(12f)),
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
