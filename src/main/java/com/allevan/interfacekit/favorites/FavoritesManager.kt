package com.allevan.interfacekit.favorites

import kotlinx.coroutines.flow.StateFlow

/** Something that can be a favourite, by its id. */
public interface Favoritable<T> {
    public val itemId: T
}

/** A user's favourites ("My ..."): the ids that it keeps, observed, added and removed. */
public interface FavoritesManager<T> {
    public fun isFavorite(item: Favoritable<T>): Boolean

    /** Whether the id [o] is a favourite. */
    public fun contains(o: Any): Boolean

    public fun getFavoriteIds(): Set<T>

    public fun observeFavoriteIds(): StateFlow<Set<T>>

    public fun addToFavorites(item: Favoritable<T>)

    public fun removeFromFavorites(item: Favoritable<T>)
}
