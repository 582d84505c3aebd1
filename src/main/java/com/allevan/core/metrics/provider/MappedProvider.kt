package com.allevan.core.metrics.provider

import com.allevan.core.metrics.labels.MetricEvent
import com.allevan.core.metrics.labels.ParameterName

/**
 * Provider that relies on a MetricEvent mapping
 */
public interface MappedProvider : AnalyticsProvider {
    /**
     * Logs event in analytics provider
     * @param event event type
     * @param parameters Map of key-value pairs for extra data
     */
    public fun logEvent(event: MetricEvent, parameters: Map<ParameterName, String>)
}
