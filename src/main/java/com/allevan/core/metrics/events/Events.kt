/*
 * Builds the screen-view event and its screen name and screen class parameters once, when the
 * file's values are first used, and each getter returns those same instances.
 */
package com.allevan.core.metrics.events

import com.allevan.core.metrics.labels.MetricEvent
import com.allevan.core.metrics.labels.ParameterName

private val screenNameLabel = ParameterName("screen name")
private val screenClassLabel = ParameterName("screen class")
private val screenViewEvent = MetricEvent("screen view")

public val ParameterName.Companion.screenName: ParameterName get() = screenNameLabel

public val ParameterName.Companion.screenClass: ParameterName get() = screenClassLabel

public val MetricEvent.Companion.screenView: MetricEvent get() = screenViewEvent
