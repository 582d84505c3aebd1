package com.allevan.interfacekit.ui.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment

/** Gives a fragment under construction the arguments bundle that keeps its data across recreation. */
public object FragmentInitializer {
    public fun initialize(fragment: Fragment) {
        if (fragment.arguments == null) fragment.arguments = Bundle()
    }
}
