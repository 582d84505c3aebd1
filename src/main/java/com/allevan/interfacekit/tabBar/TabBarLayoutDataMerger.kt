/*
 * Merge strategy for stored layout data that always returns current unchanged, so the substitutor
 * and the previous value have no effect.
 */
package com.allevan.interfacekit.tabBar

import com.allevan.core.localstorage.UrlSubstitutor

/**
 * Tool to merge
 */
internal object TabBarLayoutDataMerger {
    /**
     * Merge two [T] instances to a new [T] instance.
     */
    fun <T> merge(@Suppress("UNUSED_PARAMETER") substitutor: UrlSubstitutor, @Suppress("UNUSED_PARAMETER") previous: T, current: T): T {
        return current
    }
}
