package com.allevan.maps.textstyle

import com.allevan.interfacekit.filtering.filteringbar.ui.FilteringBarTextStyles
import com.allevan.interfacekit.textstyle.subsystem.TextStyle

/** The map screens' text styles. */
public object MapsTextStyles {
    public val geoMap: GeoMap = GeoMap(FilteringBarTextStyles(TextStyle(14f)))

    public data class GeoMap(val filteringBar: FilteringBarTextStyles)
}
