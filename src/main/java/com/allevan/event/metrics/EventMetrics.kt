package com.allevan.event.metrics

import com.allevan.core.metrics.Screen
import com.allevan.core.metrics.labels.MetricEvent

private val addToMyPerformers = MetricEvent("add to my performers")
private val removeFromMyPerformers = MetricEvent("remove from my performers")

public val MetricEvent.Companion.`My performers`: MetricEvent get() = addToMyPerformers

public val MetricEvent.Companion.`Remove from my performers`: MetricEvent get() = removeFromMyPerformers

/** The performers list of a data source. */
public fun Screen.Companion.performersList(dataSourceId: String): Screen = Screen(brand = "performers_list", screenName = dataSourceId)

/** The schedule screen of the page [pageId]. */
public fun Screen.Companion.scheduleScreen(pageId: String): Screen = Screen(brand = "schedule", screenName = pageId)

/** An event detail screen. */
public fun Screen.Companion.screen(id: String): Screen = Screen(brand = "event_detail", screenName = id)
