/*
 * Copies a ContentPerformer's fields positionally into a PerformerEntity, so argument order must
 * match that constructor.
 */
package com.allevan.event.performers.content

import com.allevan.event.performers.data.database.PerformerEntity

fun ContentPerformer.toEntity() = PerformerEntity(
    id, name, subtitle, description, order, photos, tags
)
