/*
 * Records that a user removed a performer from their personal list by logging one metric event
 * with screen and item details.
 */
package com.allevan.event.performers.ui

import com.allevan.core.metrics.events.screenName
import com.allevan.core.metrics.labels.MetricEvent
import com.allevan.core.metrics.labels.MetricsTracker
import com.allevan.core.metrics.labels.ParameterName
import com.allevan.core.metrics.labels.itemId
import com.allevan.core.metrics.labels.itemName
import com.allevan.core.metrics.provider.MappedProvider
import com.allevan.event.metrics.`Remove from my performers`

/**
 * Holds the same three fields as the add tracker, so the two events differ only in their event
 * name.
 */
internal data class RemoveFromMyPerformersAnalytics(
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
        // The keys come from the label helpers applied to ParameterName, matching the add event so
        // both can be compared per item.
        val parameters = mapOf(
                 ParameterName.screenName to screenName,
                 ParameterName.itemId() to itemId,
                 ParameterName.itemName() to itemName,
        )

        // Each track call sends exactly one removal event and keeps no state.
        provider.logEvent(MetricEvent.`Remove from my performers`, parameters)
    }
}
