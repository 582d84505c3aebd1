package com.allevan.interfacekit.metrics

import com.allevan.core.metrics.labels.MetricEvent

private val widgetTapEvent = MetricEvent("widget tap")

/** A tap on a widget that opens its route. */
public val MetricEvent.Companion.widgetTap: MetricEvent get() = widgetTapEvent
