/*
 * Keeps favourite ids in a stored property that the ids function supplies anew on each call.
 * Checks, reads and observation all go to that property. Adding or removing builds a new set from
 * the current one, stores it, then passes that same set to onChange.
 */
package com.allevan.interfacekit.favorites

import com.allevan.core.localstorage.LocalStorageProperty
import kotlinx.coroutines.flow.StateFlow

/** Favourites kept in a stored property of ids; each change is handed to [onChange] (a remote-state dispatch). */
public open class StoredFavoritesManager<T>(
    private val ids: () -> LocalStorageProperty<Set<T>>,
    private val onChange: (Set<T>) -> Unit,
) : FavoritesManager<T> {
    override fun isFavorite(item: Favoritable<T>): Boolean = contains(item.itemId as Any)

    override fun contains(o: Any): Boolean = ids().get().any { it == o }

    override fun getFavoriteIds(): Set<T> = ids().get()

    override fun observeFavoriteIds(): StateFlow<Set<T>> = ids().observe()

    /**
     * Adding an id already present still stores the unchanged set and calls onChange.
     */
    override fun addToFavorites(item: Favoritable<T>): Unit = update(getFavoriteIds() + item.itemId)

    override fun removeFromFavorites(item: Favoritable<T>): Unit = update(getFavoriteIds() - item.itemId)

    private fun update(favorites: Set<T>) {
        ids().set(favorites)
        onChange(favorites)
    }
}
