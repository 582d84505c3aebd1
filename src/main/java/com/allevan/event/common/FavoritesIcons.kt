/*
 * Flattens the nested FavoritesEditing pairs field by field into the four matching FavoriteIcons
 * properties.
 */
package com.allevan.event.common

fun FavoritesEditing.toFavoriteIcons() = FavoriteIcons(
    addIcon = add.icon,
    addAccessibilityLabel = add.accessibilityLabel,
    removeIcon = remove.icon,
    removeAccessibilityLabel = remove.accessibilityLabel,
)
