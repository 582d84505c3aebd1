package com.allevan.interfacekit.common

import android.os.SystemClock
import android.view.View

/** A click listener that takes one click and lets the clicks of the next half second go. */
public fun View.setDebouncedClickListener(listener: (View) -> Unit) {
    var last: Long? = null
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        if (last.let { it == null || now - it >= 500 }) {
            last = now
            listener(view)
        }
    }
}
