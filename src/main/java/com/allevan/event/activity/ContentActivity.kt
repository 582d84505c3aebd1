/*
 * A plain data holder for one activity. Only id, name and photos must be supplied, and the other
 * fields fall back to defaults.
 */
package com.allevan.event.activity

import com.allevan.event.activity.data.database.ActivityEntity

data class ContentActivity(
    val id: Long,
    val name: String,
    val subtitle: String? = null,
    val description: String? = null,
    val photos: List<String>,
    val tags: List<String> = emptyList(),
    val order: Int? = null,
)

/*
 * Maps a database ActivityEntity to ContentActivity field by field, tags included.
 */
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
