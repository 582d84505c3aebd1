/*
 * Keeps the ids of the activities the user picked as a set of Long in the project's event storage.
 * It reads and writes that set through the favorites reference on every call rather than holding a
 * copy. Adding or removing an id updates the stored set, runs the matching automation on the
 * background scope and sends the new set to remote state. At start it also runs the add-favorite
 * automation whenever a project configuration with feature info is emitted.
 */
package com.allevan.event.activity

import com.allevan.core.content.manager.ProjectContentFlows
import com.allevan.core.content.manager.ProjectTagProvider
import com.allevan.core.localstorage.UrlSubstitutor
import com.allevan.core.remotestate.RemoteStateDispatcher
import com.allevan.event.automation.AutomationManager
import com.allevan.event.automation.AutomationRunner
import com.allevan.event.common.toEventLocalStorage
import com.allevan.event.recipe.EventConfigurationHolder
import com.allevan.interfacekit.favorites.Favoritable
import com.allevan.interfacekit.favorites.FavoritesManager
import com.allevan.toolkit.di.resolver.LazyResolver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Manages the "activities" the user want to do during the event (a.k.a my activities)
 * This used the favorites storage internally.
 */
class MyActivitiesManager(
    private val lazyLocalStorage: LazyResolver<UrlSubstitutor>,
    private val remoteStateDispatcher: RemoteStateDispatcher,
    private val automationManager: AutomationManager,
    private val eventConfigurationHolder: EventConfigurationHolder,
    private val currentProjectTagProvider: ProjectTagProvider,
    private val backgroundCoroutineScope: CoroutineScope,
) : FavoritesManager<Long> {

    /**
     * Runs once for each configuration emission that has feature info; collectLatest cancels a
     * still-running block when a newer configuration arrives.
     */
    init {
        backgroundCoroutineScope.launch {
            ProjectContentFlows
                .flowFor(
                    eventConfigurationHolder.configuration(),
                    currentProjectTagProvider,
                )
                .collectLatest { config ->
                    if (config != null && config.featureInfo() != null) {
                        AutomationRunner.run(
                            automationManager,
                            eventConfigurationHolder.configuration().value?.featureInfo(),
                            AddFavoriteAutomation.key(),
                        )
                    }
                }
        }
    }

    companion object

    /**
     * Resolved again on each access, so storage is looked up when it is needed rather than at
     * construction.
     */
    internal val localStorage get() = lazyLocalStorage.get()

    private val eventLocalStorage get() = localStorage.projectStorage.toEventLocalStorage()

    fun isFavoriteId(itemId: Long): Boolean {
        return eventLocalStorage.favorites.get().contains(itemId)
    }

    override fun isFavorite(item: Favoritable<Long>): Boolean =
        isFavoriteId(itemId = item.itemId)

    override fun contains(o: Any): Boolean {
        // Any Number is widened to Long, so an Int 5 matches a stored 5L; a non-Number argument
        // throws ClassCastException.
        return isFavoriteId((o as Number).toLong())
    }

    override fun getFavoriteIds(): Set<Long> = eventLocalStorage.favorites.get()

    override fun observeFavoriteIds(): StateFlow<Set<Long>> =
        eventLocalStorage.favorites.observe()

    override fun addToFavorites(item: Favoritable<Long>) {
        // An id already present returns early, so no automation runs and nothing is dispatched.
        if (isFavorite(item)) return

        val ref = eventLocalStorage.favorites
        // Writes back a new set with the id added: {3} plus 7 gives {3, 7}.
        ref.set(ref.get() + item.itemId)

        backgroundCoroutineScope.launch {
            AutomationRunner.run(
                automationManager = automationManager,
                eventConfig = eventConfigurationHolder.configuration().value?.featureInfo(),
                actionKey = AddFavoriteAutomation.key(),
            )
        }
        // Dispatched at once on the calling thread, without waiting for the launched automation.
        remoteStateDispatcher.dispatch(FavoritesRemoteStateEntry(getFavoriteIds()))
    }

    override fun removeFromFavorites(item: Favoritable<Long>) {
        if (isFavorite(item).not()) return

        val ref = eventLocalStorage.favorites
        ref.set(ref.get() - item.itemId)

        backgroundCoroutineScope.launch {
            // Waits for the removal automation's job, when run returns one, so the dispatch below
            // always follows it.
            AutomationRunner
                .run(
                    automationManager = automationManager,
                    eventConfig = eventConfigurationHolder.configuration().value?.featureInfo(),
                    actionKey = RemoveFavoriteAutomation.key(),
                )
                ?.join()
            // The ids are read after the join, so the dispatched set includes any change made in
            // the meantime.
            remoteStateDispatcher.dispatch(FavoritesRemoteStateEntry(getFavoriteIds()))
        }
    }
}
