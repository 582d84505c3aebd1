/*
 * Serializable flat set of favorite add and remove icons with their accessibility labels.
 */
package com.allevan.event.common

import kotlinx.serialization.Serializable

@Serializable
data class FavoriteIcons(
    val addIcon: String,
    val addAccessibilityLabel: String,
    val removeIcon: String,
    val removeAccessibilityLabel: String,
)
