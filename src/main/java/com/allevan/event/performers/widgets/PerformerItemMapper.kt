/*
 * Builds the image collection item for one performer: its first photo becomes the image, or null
 * if it has none, and its name is used as title, subtitle and analytics name.
 */
package com.allevan.event.performers.widgets

import com.allevan.event.performers.Performer
import com.allevan.interfacekit.widgets.initializer.ImageCollectionWidgetParameters.Item

object PerformerItemMapper {

    fun toItem(
        performer: Performer,
        onTapRouteLink: String
    ): Item = toItemWithLink(performer, onTapRouteLink)

    private fun toItemWithLink(
        performer: Performer,
        onTapRouteLink: String
    ) = Item(
        imageId = performer.photos.firstOrNull(),
        title = performer.name,
        subtitle = performer.name,
        onTap = Item.OnTap(
            link = "$onTapRouteLink?performerId=\"${performer.id}\"",
            analytics = Item.OnTap.Analytics(
                name = performer.name
            )
        )
    )
}
