/*
 * Builds analytics events for adding an activity to My activities or removing it. Both event
 * classes pass a fixed metric label to FavoriteEvent. When sent, FavoriteEvent logs that label
 * through the given provider, with the screen name, item id and item name as parameters.
 */
package com.allevan.event.activity.ui

import com.allevan.core.metrics.events.screenName
import com.allevan.core.metrics.labels.MetricEvent
import com.allevan.core.metrics.labels.MetricsTracker
import com.allevan.core.metrics.labels.ParameterName
import com.allevan.core.metrics.labels.itemId
import com.allevan.core.metrics.labels.itemName
import com.allevan.core.metrics.provider.MappedProvider

/**
 * These two labels are shared by every instance of the event classes below.
 */
private val favoriteAdded = MetricEvent("add to my activities")
private val favoriteRemoved = MetricEvent("remove from my activities")

/** An activity added to My activities on the screen [screenName]. */
class FavoriteAddedEvent(screenName: String, itemId: Long, itemName: String) : FavoriteEvent(favoriteAdded, screenName, itemId, itemName)

class FavoriteRemovedEvent(screenName: String, itemId: Long, itemName: String) : FavoriteEvent(favoriteRemoved, screenName, itemId, itemName)

open class FavoriteEvent(val event: MetricEvent, private val screenName: String, private val itemId: Long, private val itemName: String) : MetricsTracker {
    // The id is logged as its decimal text, so item 42 goes out as "42".
    override fun send(provider: MappedProvider) {
        provider.logEvent(
            event,
            mapOf(ParameterName.screenName to screenName, ParameterName.itemId() to itemId.toString(), ParameterName.itemName() to itemName),
        )
    }
}
