/*
 * Defines the map screens' metrics: the event for a selected map item, reached from MetricEvent's
 * companion, and a geo_map screen with a given name.
 */
package com.allevan.maps.metrics

import com.allevan.core.metrics.Screen
import com.allevan.core.metrics.labels.MetricEvent

private val mapItemSelectedEvent = MetricEvent("map item selected")

public val MetricEvent.Companion.mapItemSelected: MetricEvent get() = mapItemSelectedEvent

/** The map screen [screenName]. */
public fun Screen.Companion.geoMap(screenName: String): Screen = Screen(brand = "geo_map", screenName = screenName)
