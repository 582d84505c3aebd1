/*
 * Stored form of a performer with the same fields as ContentPerformer but no defaults, so every
 * value must be supplied.
 */
package com.allevan.event.performers.data.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class PerformerEntity(
    @PrimaryKey val id: String,
    val name: String,
    val subtitle: String?,
    val description: String?,
    val order: Int?,
    val photos: List<String>,
    val tags: List<String>
)
