/*
 * Wraps a fragment as a function that always returns that same instance.
 */
package com.allevan.maps.geomap.ui

import androidx.fragment.app.Fragment

internal class FragmentProvider(private val fragment: Fragment) : () -> Fragment {

    override fun invoke(): Fragment = fragment
}
