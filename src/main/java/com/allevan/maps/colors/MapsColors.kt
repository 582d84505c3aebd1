/*
 * Builds the map screens' colours from the content's colour repository. Each colour is looked up
 * under the maps scope's levels followed by a path such as geoMap, searchButton, background, and
 * it falls back to a fixed ARGB value when the content has none. The getters build new objects on
 * every read, so a change in the repository shows on the next read.
 */
package com.allevan.maps.colors

import com.allevan.interfacekit.color.ColorScope
import com.allevan.interfacekit.color.repository.ColorRepository
import com.allevan.interfacekit.color.resolveColor
import com.allevan.interfacekit.filtering.filteringbar.ui.FilteringBarColors
import com.allevan.interfacekit.ui.dp
import com.allevan.interfacekit.ui.views.navigationcontrols.handlers.NavigationControlsColors
import com.allevan.interfacekit.ui.views.navigationcontrols.handlers.navigationControlsColors
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.resolver.get

/** The map screens' colour scope, "maps". */
public object MapsColorScope : ColorScope() {
    override val levelName: String = "maps"
}

/** The map screens' colours: the content's, at levels under their scope, or a default where it has none. */
public object MapsColors {
    /**
     * Joins the scope's levels with the given ones, so color("pin", "glyph", ...) looks under the
     * maps levels, then pin, then glyph. A missing colour gives the default, and its ARGB Long is
     * narrowed to an Int, so 0xFFFFFFFF becomes -1.
     */
    private fun color(vararg levels: String, default: Long): Int =
        appInstance().get<ColorRepository>().color(MapsColorScope.getLevels() + levels)?.resolveColor() ?: default.toInt()

    /**
     * Both buttons share this shape: a background and an icon colour under geoMap and the button's
     * name, and an elevation of 4.dp.
     */
    private fun button(name: String) = Button(
        color("geoMap", name, "background", default = 0xFFFFFFFF),
        color("geoMap", name, "icon", default = 0xFF1B2A4A),
        4.dp.toFloat(),
    )

    /**
     * The navigation controls look under the maps levels for geoMap and then navigationControls.
     * Their defaults are a fully transparent first colour and the button icons' default for the
     * other two.
     */
    public val geoMap: GeoMap get() = GeoMap(
        appInstance().get<ColorRepository>().navigationControlsColors(
            MapsColorScope.getLevels("geoMap") + "navigationControls",
            NavigationControlsColors(0x00000000, 0xFF1B2A4A.toInt(), 0xFF1B2A4A.toInt()),
        ),
        button("searchButton"),
        button("myLocationButton"),
        FilteringBarColors(
            color("geoMap", "filteringBar", "background", default = 0xFFE8EBF2),
            color("geoMap", "filteringBar", "text", default = 0xFF3A4150),
            color("geoMap", "filteringBar", "selectedText", default = 0xFF2E7D6B),
        ),
    )

    public val bottomSheet: BottomSheet get() = BottomSheet(
        color("bottomSheet", "background", default = 0xFFFFFFFF),
        BottomSheet.Handle(color("bottomSheet", "handle", default = 0xFFB0B6C3)),
    )

    /**
     * The pin's colours: a background and a glyph colour, each with its own default.
     */
    public val colors: Colors get() = Colors(Colors.Pin(color("pin", "background", default = 0xFFD64550), color("pin", "glyph", default = 0xFFFFFFFF)))

    public data class GeoMap(
        val navigationControls: NavigationControlsColors,
        val searchButton: Button,
        val myLocationButton: Button,
        val filteringBar: FilteringBarColors,
    )

    public data class Button(val backgroundColor: Int, val iconColor: Int, val elevation: Float)

    public data class BottomSheet(val backgroundColor: Int, val handle: Handle) {
        public data class Handle(val colorInt: Int)
    }

    public data class Colors(val pin: Pin) {
        public data class Pin(val background: Int, val glyph: Int)
    }
}
