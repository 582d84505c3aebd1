package com.allevan.interfacekit.session

import com.allevan.interfacekit.navigation.route.Route
import com.allevan.interfacekit.navigation.route.RouteNavigator
import com.allevan.interfacekit.rootview.RootViewController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The user's session in the app: routes that arrive while it is paused open when it resumes. */
public class SessionManager(
    private val navigator: RouteNavigator,
    private val rootViewController: RootViewController,
) {
    /** Whether the session runs, and the routes kept while it does not; both change under this lock. */
    private var active = false
    private val pendingRoutes = ArrayList<Route>()

    public suspend fun pauseSession() {
        synchronized(pendingRoutes) { active = false }
    }

    public suspend fun resumeSession() {
        val routes = synchronized(pendingRoutes) {
            active = true
            pendingRoutes.toList().also { pendingRoutes.clear() }
        }
        routes.forEach { open(it) }
    }

    /** Opens the route's screen on the root fragment, or keeps it for the session's resume. */
    public suspend fun handleRoute(route: Route) {
        val now = synchronized(pendingRoutes) { active.also { if (!it) pendingRoutes.add(route) } }
        if (now) open(route)
    }

    private suspend fun open(route: Route) = withContext(Dispatchers.Main) {
        navigator.navigate(route, rootViewController.rootFragment)
    }
}
