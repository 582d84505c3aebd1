package com.allevan.event.performers

import com.allevan.event.performers.data.database.PerformerEntity

/**
 * Transform a PerformerEntity into a Performer
 */
fun PerformerEntity.toPerformer() =
  Performer(
    id = id,
    name = name,
    subtitle = subtitle,
    description = description,
    order = order,
    photos = photos,
    tags = tags
  )
