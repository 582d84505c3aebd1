/*
 * Serializable favorite add and remove settings, each side a nested icon and label pair.
 */
package com.allevan.event.common

import kotlinx.serialization.Serializable

@Serializable
data class FavoritesEditing(
    val add: Icon,
    val remove: Icon,
) {
    @Serializable
    data class Icon(
        val icon: String,
        val accessibilityLabel: String,
    )
}
