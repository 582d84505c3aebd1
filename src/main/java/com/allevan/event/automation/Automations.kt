package com.allevan.event.automation

import com.allevan.event.recipe.EventConfiguration
import com.allevan.interfacekit.navigation.route.RouteNavigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Performs automations: opens their links over the current screen, on the main thread. */
class AutomationManager(private val routeNavigator: RouteNavigator, private val scope: CoroutineScope) {
    fun perform(links: List<String>): Job = scope.launch(Dispatchers.Main) { links.forEach { routeNavigator.navigate(it, null) } }
}

object AutomationRunner {
    /** Runs the automations of [actionKey] in [eventConfig]; null when it has none. */
    fun run(automationManager: AutomationManager, eventConfig: EventConfiguration.Feature?, actionKey: String): Job? =
        eventConfig?.automations?.get(actionKey)?.takeIf { it.isNotEmpty() }?.let(automationManager::perform)
}
