/*
 * Records that a user added a performer to their personal list by logging one metric event with
 * screen and item details.
 */
package com.allevan.event.performers.ui

import com.allevan.core.metrics.events.screenName
import com.allevan.core.metrics.labels.MetricEvent
import com.allevan.core.metrics.labels.MetricsTracker
import com.allevan.core.metrics.labels.ParameterName
import com.allevan.core.metrics.labels.itemId
import com.allevan.core.metrics.labels.itemName
import com.allevan.core.metrics.provider.MappedProvider
import com.allevan.event.metrics.`My performers`

internal data class AddToMyPerformersAnalytics(
        val screenName: String,
        val itemId: String,
        val itemName: String,
) : MetricsTracker {

    /**
     * This function executes the analytics using the provided MappedProvider.
     *
     * @param provider The MappedProvider used to log the analytics events.
     */
    override fun send(provider: MappedProvider) {
        // Each label helper applied to ParameterName supplies a key, so the three constructor
        // values go out under the metrics layer's parameter names.
        val parameters = mapOf(
                 ParameterName.screenName to screenName,
                 ParameterName.itemId() to itemId,
                 ParameterName.itemName() to itemName,
        )

        // Each track call sends exactly one event and keeps no state.
        provider.logEvent(MetricEvent.`My performers`, parameters)
    }
}
