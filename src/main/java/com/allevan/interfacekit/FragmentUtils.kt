package com.allevan.interfacekit

import androidx.fragment.app.FragmentOnAttachListener

public object FragmentUtils {
    /** A listener that runs [block] on the first attach it sees, then removes itself. */
    public fun attachListener(block: () -> Unit): FragmentOnAttachListener = object : FragmentOnAttachListener {
        override fun onAttachFragment(fragmentManager: androidx.fragment.app.FragmentManager, fragment: androidx.fragment.app.Fragment) {
            fragmentManager.removeFragmentOnAttachListener(this)
            block()
        }
    }
}
