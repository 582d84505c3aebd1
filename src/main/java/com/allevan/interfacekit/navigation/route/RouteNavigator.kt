package com.allevan.interfacekit.navigation.route

import androidx.fragment.app.Fragment
import com.allevan.interfacekit.navigation.FragmentNavigator
import com.allevan.interfacekit.navigation.feature.FeatureResolver
import com.allevan.interfacekit.navigation.layout.findNavigator
import com.allevan.interfacekit.rootview.RootViewController

/** Opens the screen that a route names. */
public interface RouteNavigator {
    /** Push routes go onto the stack nearest to [fragment] (or the root's), present routes onto the root's. */
    public fun navigate(route: Route, fragment: Fragment?)
}

public class FeatureRouteNavigator(
    private val featureResolver: FeatureResolver,
    private val rootViewController: RootViewController,
) : RouteNavigator {
    override fun navigate(route: Route, fragment: Fragment?) {
        val (info, navigator) = when (route) {
            is Route.Push -> route.info to (findNavigator(fragment) ?: rootViewController.rootFragment)
            is Route.Present -> route.info to rootViewController.rootFragment
        }
        val screen = featureResolver.feature(info.id)?.fragment(info.params) ?: return
        (navigator as FragmentNavigator<*>?)?.push(screen)
    }
}
