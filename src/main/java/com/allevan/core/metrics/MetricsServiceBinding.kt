/*
 * Builds the metrics service for the resolver from every MappedProvider registered with it. Each
 * one is resolved by its own key type and qualifier, with empty parameters. Each call builds a new
 * MetricsServiceImpl with a new coroutine scope on the default dispatcher.
 */
package com.allevan.core.metrics

import com.allevan.core.metrics.provider.MappedProvider
import com.allevan.core.metrics.service.MetricsService
import com.allevan.core.metrics.service.MetricsServiceImpl
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.resolver.Resolver
import com.allevan.toolkit.di.resolver.requireInstance
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal object MetricsServiceBinding : (Resolver, Parameters) -> MetricsService {
    override fun invoke(resolver: Resolver, parameters: Parameters): MetricsService {
        // Every binding key registered for a MappedProvider
        val keys = resolver.findBindingKeys(BindingKeyFilter(true, MappedProvider::class, MappedProviderFilter))
        val providers = ArrayList<MappedProvider>()
        for (key in keys) {
            // The cast throws ClassCastException if a key yields something that is not a
            // MappedProvider. If no keys match, the service gets an empty provider list.
            providers.add(requireInstance(resolver.resolve(key.type, key.qualifier, Parameters())) as MappedProvider)
        }
        return MetricsServiceImpl(
                providers = providers,
                coroutineScope = CoroutineScope(Dispatchers.Default),
        )
    }
}
