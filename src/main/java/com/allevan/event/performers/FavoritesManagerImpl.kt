package com.allevan.event.performers

import com.allevan.core.localstorage.UrlSubstitutor
import com.allevan.core.remotestate.RemoteStateDispatcher
import com.allevan.core.remotestate.RemoteStateEntry
import com.allevan.event.common.toEventLocalStorage
import com.allevan.interfacekit.favorites.StoredFavoritesManager
import com.allevan.toolkit.di.resolver.LazyResolver
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive

/** My performers: their ids in the project's event storage; each change is dispatched as the "my_performers" entry. */
class FavoritesManagerImpl(
    remoteStateDispatcher: RemoteStateDispatcher,
    remoteUrlSubstitutor: LazyResolver<UrlSubstitutor>,
) : StoredFavoritesManager<String>(
    { remoteUrlSubstitutor.get().projectStorage.toEventLocalStorage().myPerformers },
    { ids -> remoteStateDispatcher.dispatch(RemoteStateEntry("my_performers", JsonArray(ids.map(::JsonPrimitive)), RemoteStateEntry.Scope.PROJECT, false)) },
)
