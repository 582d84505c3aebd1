package com.allevan.event.scheduleItem.ui

import com.allevan.core.metrics.labels.MetricEvent
import com.allevan.event.activity.ui.FavoriteEvent

private val favorited = MetricEvent("add to my schedule")
private val unfavorited = MetricEvent("remove from my schedule")

/** A schedule item added to My schedule on the page [pageId]. */
class ScheduleItemFavoritedEvent(pageId: String, itemId: Long, title: String) : FavoriteEvent(favorited, pageId, itemId, title)

class ScheduleItemUnfavoritedEvent(pageId: String, itemId: Long, title: String) : FavoriteEvent(unfavorited, pageId, itemId, title)
