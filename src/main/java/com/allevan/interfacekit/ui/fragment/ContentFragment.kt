/*
 * Hosts a given layout fragment in a container view whose background comes from the optional
 * EXTRA_BACKGROUND_COLOR int argument; setLayout swaps the container's child.
 */
package com.allevan.interfacekit.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import com.allevan.interfacekit.R

/** A pushed screen's frame: its background colour (argument EXTRA_BACKGROUND_COLOR) behind the layout it is given. */
public class ContentFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentContainerView(inflater.context).apply {
            id = R.id.contentContainer
            // The key is checked first because getInt returns 0 for a missing key, and 0 would
            // paint a transparent background.
            arguments?.takeIf { it.containsKey("EXTRA_BACKGROUND_COLOR") }?.let { setBackgroundColor(it.getInt("EXTRA_BACKGROUND_COLOR")) }
        }

    public fun setLayout(layout: Fragment) {
        childFragmentManager.beginTransaction().replace(R.id.contentContainer, layout).commit()
    }
}
