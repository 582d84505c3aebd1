/*
 * Finds the nearest FragmentNavigator or NavigationRoot by recursing through parentFragment until a match or
 * null, and pushes a layout inside a ContentFragment carrying a background color.
 */
package com.allevan.interfacekit.navigation.layout

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.allevan.interfacekit.FragmentUtils
import com.allevan.interfacekit.navigation.FragmentNavigator
import com.allevan.interfacekit.navigation.NavigationRoot
import com.allevan.interfacekit.ui.fragment.ContentFragment

fun Fragment.findNavigatorOf(): FragmentNavigator<*>? = findNavigator(parentFragment)

// Walks up the parent chain to the nearest FragmentNavigator.
fun findNavigator(parent: Fragment?): FragmentNavigator<*>? {
    // The first branch recurses on any fragment that does not match, so only null ends a search
    // that finds nothing, and recursion depth grows with chain length.
    return if (parent != null && parent !is FragmentNavigator<*>) findNavigator(parent.parentFragment)
    else if (parent is FragmentNavigator<*>) parent
    else null
}

fun Fragment.findNavigationRootOf(): Fragment? = findNavigationRoot(parentFragment)

// Walks up the parent chain to the nearest NavigationRoot.
fun findNavigationRoot(parent: Fragment?): Fragment? {
    return if (parent != null && parent !is NavigationRoot) findNavigationRoot(parent.parentFragment)
    else if (parent is NavigationRoot) parent
    else null
}

fun Fragment.pushWithBackground(layout: Fragment, backgroundColor: Int) {
    // Without a navigator, nothing is created or pushed.
    val navigator = findNavigatorOf() ?: return
    val content = ContentFragment()
    val bundle = Bundle()
    bundle.putInt("EXTRA_BACKGROUND_COLOR", backgroundColor)
    content.arguments = bundle
    navigator.push(content)
    // setLayout runs from the attachListener callback registered on content.parentFragmentManager, not right after
    // push.
    FragmentUtils.attachListener { content.setLayout(layout) }
        .also { content.parentFragmentManager.addFragmentOnAttachListener(it) }
}
