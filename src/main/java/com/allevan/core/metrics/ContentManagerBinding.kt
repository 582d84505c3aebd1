/*
 * Adapts a factory that needs a ContentManager to the resolver's binding shape. On each call it
 * first resolves the ContentManager, then passes it to the factory.
 */
package com.allevan.core.metrics

import com.allevan.core.content.manager.ContentManager
import com.allevan.toolkit.di.binding.BindingParameters
import com.allevan.toolkit.di.resolver.Resolver
import com.allevan.toolkit.di.resolver.unwrapInstance

internal class ContentManagerBinding(private val factory: (ContentManager) -> Any?) : (Resolver, BindingParameters) -> Any? {
    override fun invoke(resolver: Resolver, binding: BindingParameters): Any? {
        // The incoming binding parameters are ignored. The lookup uses the Unit qualifier, and a
        // result of the wrong type fails at the cast.
        val contentManager = unwrapInstance(resolver.resolve(ContentManager::class, Unit, BindingParameters())) as ContentManager
        return factory(contentManager)
    }
}
