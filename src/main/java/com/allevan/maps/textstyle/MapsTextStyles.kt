package com.allevan.maps.textstyle

import com.allevan.interfacekit.filtering.filteringbar.ui.FilteringBarTextStyles
import com.allevan.interfacekit.textstyle.subsystem.TextStyle
import com.allevan.interfacekit.textstyle.subsystem.TextStyleRepository
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.resolver.get

/** The map screens' text styles: the content's, at levels under "maps", or a default where it has none. */
public object MapsTextStyles {
    public val geoMap: GeoMap
        get() = GeoMap(FilteringBarTextStyles(appInstance().get<TextStyleRepository>().style(listOf("maps", "geoMap", "filteringBar", "filter")) ?: TextStyle(14f)))

    public data class GeoMap(val filteringBar: FilteringBarTextStyles)
}
