package com.allevan.maps.geomap.data

import com.allevan.interfacekit.color.Color
import com.allevan.interfacekit.navigation.route.Route
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlinx.serialization.Serializable

/** What a map shows: its features, each a point or a polygon with the properties of its pin. */
@Serializable
data class MapData(val features: List<Feature> = emptyList()) {
    @Serializable
    enum class Type { Point, Polygon }

    @Serializable
    data class Feature(val properties: Properties = Properties(), val geometry: Geometry)

    /** A feature's pin: its [identifier] (its location's id), style, overlay image, route and tracked name. */
    @Serializable
    data class Properties(
        val identifier: String? = null,
        val style: Style? = null,
        val image: String? = null,
        val route: Route? = null,
        val analytics: Analytics? = null,
    )

    @Serializable
    data class Analytics(val id: String, val title: String)

    @Serializable
    data class Style(val backgroundColor: Color? = null, val glyphColor: Color? = null, val image: String? = null)

    /** A point, or a polygon's corners, as [latitude, longitude] pairs. */
    @Serializable
    data class Geometry(val type: Type, val coordinates: List<List<Double>>) {
        val points: List<LatLng> get() = coordinates.map { LatLng(it[0], it[1]) }

        /** A point itself, or the centre of a polygon's bounds. */
        val center: LatLng
            get() = points.singleOrNull() ?: LatLngBounds.builder().apply { points.forEach { include(it) } }.build().center
    }
}
