/*
 * Adapts a no-argument factory to the resolver's binding shape. It ignores the resolver and the
 * parameters and runs the factory on every call.
 */
package com.allevan.core.metrics

import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.resolver.Resolver

internal class LambdaBinding(private val factory: () -> Any?) : (Resolver, Parameters) -> Any? {
    override fun invoke(resolver: Resolver, parameters: Parameters): Any? {
        return factory()
    }
}
