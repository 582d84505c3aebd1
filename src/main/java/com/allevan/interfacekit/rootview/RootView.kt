package com.allevan.interfacekit.rootview

import androidx.activity.OnBackPressedDispatcher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.allevan.interfacekit.navigation.NavigationFragment
import com.allevan.interfacekit.navigation.route.RouteInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

/** Holds the installed root fragment and the back dispatcher that its screens add callbacks to. */
public class RootViewController {
    public var rootFragment: NavigationFragment? = null
        private set

    public fun attachRootFragment(fragment: Fragment) {
        rootFragment = fragment as NavigationFragment
        backPressedDispatcher = OnBackPressedDispatcher()
    }

    public companion object {
        public var backPressedDispatcher: OnBackPressedDispatcher? = null
    }
}

/** Turns the content's root layout into the root fragment to install. */
public class RootViewManager(private val rootViewController: RootViewController) {
    /** The root layout of the current content: its feature and parameters. */
    public val rootLayout: MutableStateFlow<RouteInfo?> = MutableStateFlow(null)

    /** A root fragment for each root layout; a restored activity keeps its fragment until the layout changes. */
    public fun rootFragments(fragmentManager: FragmentManager, restored: Boolean): Flow<Fragment> =
        rootLayout.filterNotNull()
            .let { if (restored) it.drop(1) else it }
            .map { layout -> NavigationFragment.newInstance(layout).also(rootViewController::attachRootFragment) }
}
