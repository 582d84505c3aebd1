/*
 * Creates a new MetricsStore on every call, through a no-argument function object.
 */
package com.allevan.core.metrics

import com.allevan.core.metrics.service.MetricsStore

internal object MetricsServiceFactory : () -> MetricsStore {
    override fun invoke(): MetricsStore {
        return MetricsStore()
    }
}
