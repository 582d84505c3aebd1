package com.allevan.interfacekit.navigation.route

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.allevan.interfacekit.links.resolver.LinksResolver
import com.allevan.interfacekit.navigation.FragmentNavigator
import com.allevan.interfacekit.navigation.feature.FeatureResolver
import com.allevan.interfacekit.navigation.layout.findNavigator
import com.allevan.interfacekit.rootview.RootViewController

/** Opens the screen that a route names. */
public interface RouteNavigator {
    /** Push routes go onto the stack nearest to [fragment] (or the root's), present routes onto the root's. */
    public fun navigate(route: Route, fragment: Fragment?)

    /** Opens the content's link [linkId] with [parameters] (JSON values) added to its route's; an unknown link opens nothing. */
    public fun navigateWithParameters(linkId: String, fragment: Fragment?, parameters: Map<String, String>)

    public fun navigate(linkId: String, fragment: Fragment?): Unit = navigateWithParameters(linkId, fragment, emptyMap())

    /** Shows [title] and [message] in a dialog over the current screen, until it is dismissed. */
    public fun showAlert(title: String, message: String)
}

public class FeatureRouteNavigator(
    private val featureResolver: FeatureResolver,
    private val rootViewController: RootViewController,
    private val linksResolver: LinksResolver,
) : RouteNavigator {
    override fun showAlert(title: String, message: String) {
        val activity = rootViewController.rootFragment?.activity ?: return
        AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }

    override fun navigateWithParameters(linkId: String, fragment: Fragment?, parameters: Map<String, String>) {
        linksResolver.resolve(linkId, parameters)?.let { navigate(it, fragment) }
    }

    override fun navigate(route: Route, fragment: Fragment?) {
        val (info, navigator) = when (route) {
            is Route.Push -> route.info to (findNavigator(fragment) ?: rootViewController.rootFragment)
            is Route.Present -> route.info to rootViewController.rootFragment
        }
        val screen = featureResolver.feature(info.id)?.fragment(info.params) ?: return
        if (route is Route.Present) screen.arguments = (screen.arguments ?: Bundle()).apply { putBoolean(PRESENTED_ARGUMENT, true) }
        (navigator as FragmentNavigator<*>?)?.push(screen)
    }
}
