/*
 * Builds a screen-view metric that a MappedProvider logs. The screen's name and class are merged
 * into any extra parameters when the event is sent.
 */
package com.allevan.core.metrics.events

import com.allevan.core.metrics.Screen
import com.allevan.core.metrics.labels.MetricEvent
import com.allevan.core.metrics.labels.MetricsTracker
import com.allevan.core.metrics.labels.ParameterName
import com.allevan.core.metrics.provider.MappedProvider

/**
 * Event to send when a user opens a particular screen.
 * @param screen Valid Screen object
 * @param parameters optional extra parameters to be sent
 */
public class ScreenEvent constructor(
    private val screen: Screen,
    parameters: Map<ParameterName, String> = emptyMap(),
) : MetricsTracker {

    /**
     * A private copy, so the writes in send never touch the caller's map.
     */
    private val parameters: MutableMap<ParameterName, String> = parameters.toMutableMap()

    override fun send(provider: MappedProvider) {
        // These entries overwrite any caller-supplied values under the same keys. Sending again
        // writes the same values, so repeated sends carry identical parameters.
        parameters[ParameterName.screenName] = screen.name
        parameters[ParameterName.screenClass] = screen.screenClass
        provider.logEvent(MetricEvent.screenView, parameters)
    }
}
