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
    }

    public data class EmptyPage(val title: TextStyle, val subtitle: TextStyle)
}
