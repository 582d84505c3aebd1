/*
 * Supplies a MetricsService on demand. Each call resolves it again from the held resolver with the
 * stored qualifier and arguments, and requireInstance yields the non-null result.
 */
package com.allevan.maps.geomap.ui

import com.allevan.core.metrics.service.MetricsService
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.resolver.Resolver
import com.allevan.toolkit.di.resolver.requireInstance

internal class MetricsServiceProvider2(
    private val registry: Resolver,
    private val qualifier: Any?,
    private val args: Array<Any?>,
) : () -> MetricsService {

    override fun invoke(): MetricsService =
        requireInstance(registry.resolve(MetricsService::class, qualifier, Parameters(*args)))
}
