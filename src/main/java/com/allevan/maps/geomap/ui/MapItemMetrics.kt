/*
 * Records the selection of a map item as a metrics event that carries the item's name and id and
 * the screen it was selected on.
 */
package com.allevan.maps.geomap.ui

import com.allevan.core.metrics.events.screenName
import com.allevan.core.metrics.labels.MetricEvent
import com.allevan.core.metrics.labels.MetricsTracker
import com.allevan.core.metrics.labels.ParameterName
import com.allevan.core.metrics.labels.itemId
import com.allevan.core.metrics.labels.itemName
import com.allevan.core.metrics.provider.MappedProvider
import com.allevan.maps.metrics.mapItemSelected

internal class MapItemMetrics(
    val itemName: String,
    val itemId: String,
    val screenName: String,
) : MetricsTracker {
    /**
     * Each call logs one mapItemSelected event through the given provider, with the three values
     * keyed by their parameter names.
     */
    override fun send(provider: MappedProvider) =
        provider.logEvent(
            MetricEvent.mapItemSelected,
            mapOf<ParameterName, String>(
                ParameterName.itemName() to itemName,
                ParameterName.itemId() to itemId,
                ParameterName.screenName to screenName,
            ),
        )
}
