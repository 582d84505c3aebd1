/*
 * Maps a database ActivityEntity to ContentActivity field by field, tags included.
 */
package com.allevan.event.activity

import com.allevan.event.activity.data.database.ActivityEntity

fun ActivityEntity.toContentActivity(): ContentActivity =
    ContentActivity(
        id = id,
        name = name,
        subtitle = subtitle,
        description = description,
        photos = photos,
        tags = tags,
        order = order,
    )
