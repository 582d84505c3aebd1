package com.allevan.interfacekit.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import com.allevan.interfacekit.R
import com.allevan.interfacekit.navigation.feature.FeatureResolver
import com.allevan.interfacekit.navigation.route.RouteInfo
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.resolver.get
import kotlinx.serialization.json.Json

/** Marks the fragment that is the root of a navigation tree. */
public interface NavigationRoot

/** Takes fragments pushed onto its stack. */
public interface FragmentNavigator<T> {
    public fun push(fragment: Fragment)
}

/** A fragment that hosts a stack of screens in its child fragment manager; back pops that stack. */
public abstract class NavigationController<T> : Fragment(), FragmentNavigator<T> {
    /** Screens pushed before this controller had its view, pushed once it has. */
    private val pendingPushes = ArrayList<Fragment>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentContainerView(inflater.context).apply { id = R.id.navigationContainer }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        pendingPushes.toList().also { pendingPushes.clear() }.forEach(::push)
    }

    /** Shows [fragment] as the bottom of the stack. */
    public fun setRoot(fragment: Fragment) {
        childFragmentManager.beginTransaction()
            .replace(R.id.navigationContainer, fragment)
            .setPrimaryNavigationFragment(fragment)
            .commit()
    }

    override fun push(fragment: Fragment) {
        if (view == null) {
            pendingPushes.add(fragment)
            return
        }
        childFragmentManager.beginTransaction()
            .replace(R.id.navigationContainer, fragment)
            .setPrimaryNavigationFragment(fragment)
            .addToBackStack(null)
            .commit()
    }
}

/** The root of the app's screens: it shows the root feature that its arguments name, and takes the screens pushed above it. */
public class NavigationFragment : NavigationController<RouteInfo>(), NavigationRoot {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        val info = Json.decodeFromString(RouteInfo.serializer(), requireArguments().getString(ROOT_KEY).orEmpty())
        appInstance().get<FeatureResolver>().feature(info.id)?.let { setRoot(it.fragment(info.params)) }
    }

    public companion object {
        private const val ROOT_KEY = "root"

        public fun newInstance(root: RouteInfo): NavigationFragment = NavigationFragment().apply {
            arguments = bundleOf(ROOT_KEY to Json.encodeToString(RouteInfo.serializer(), root))
        }
    }
}
