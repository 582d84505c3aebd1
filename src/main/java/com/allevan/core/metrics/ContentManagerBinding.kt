/*
 * Adapts a factory that needs a ContentManager to the resolver's binding shape. On each call it
 * first resolves the ContentManager, then passes it to the factory.
 */
package com.allevan.core.metrics

import com.allevan.core.content.manager.ContentManager
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.resolver.Resolver
import com.allevan.toolkit.di.resolver.requireInstance

internal class ContentManagerBinding(private val factory: (ContentManager) -> Any?) : (Resolver, Parameters) -> Any? {
    override fun invoke(resolver: Resolver, parameters: Parameters): Any? {
        // The incoming binding parameters are ignored. The lookup uses the Unit qualifier.
        val contentManager = requireInstance(resolver.resolve(ContentManager::class, Unit, Parameters()))
        return factory(contentManager)
    }
}
