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
    override fun invoke(resolver: Resolver, binding: Parameters): Any? {
        // The incoming binding parameters are ignored. The lookup uses the Unit qualifier, and a
        // result of the wrong type fails at the cast.
        val contentManager = requireInstance(resolver.resolve(ContentManager::class, Unit, Parameters())) as ContentManager
        return factory(contentManager)
    }
}
