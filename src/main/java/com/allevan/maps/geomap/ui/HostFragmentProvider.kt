/*
 * Exposes a fixed fragment as a function that returns it unchanged.
 */
package com.allevan.maps.geomap.ui

import androidx.fragment.app.Fragment

internal class HostFragmentProvider(private val fragment: Fragment) : () -> Fragment {

    override fun invoke(): Fragment = fragment
}
