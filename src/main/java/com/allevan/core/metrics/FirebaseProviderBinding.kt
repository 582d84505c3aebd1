/*
 * Lets a factory that consumes a FirebaseProvider act as a resolver binding. Each call resolves
 * the FirebaseProvider from the resolver and hands it over.
 */
package com.allevan.core.metrics

import com.allevan.core.metrics.provider.FirebaseProvider
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.resolver.Resolver
import com.allevan.toolkit.di.resolver.requireInstance

internal class FirebaseProviderBinding(private val factory: (FirebaseProvider) -> Any?) : (Resolver, Parameters) -> Any? {
    override fun invoke(resolver: Resolver, parameters: Parameters): Any? {
        // The lookup uses the Unit qualifier and empty parameters, so the caller's binding
        // parameters never reach the resolved provider.
        val firebaseProvider = requireInstance(resolver.resolve(FirebaseProvider::class, Unit, Parameters()))
        return factory(firebaseProvider)
    }
}
