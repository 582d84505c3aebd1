/*
 * Builds the permission manager from dependencies taken from the given resolver, giving each
 * manager its own coroutine scope.
 */
package com.allevan.interfacekit.permissions

import android.content.Context
import com.allevan.core.localstorage.UrlSubstitutor
import com.allevan.core.permissions.PermissionManager
import com.allevan.interfacekit.navigation.route.RouteNavigator
import com.allevan.toolkit.di.binding.Binding
import com.allevan.toolkit.di.resolver.LazyResolver
import com.allevan.toolkit.di.resolver.Resolutions
import com.allevan.toolkit.di.resolver.Resolver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.a1

object PermissionManagerBinding : (Resolver, Binding) -> PermissionManager {
    override fun invoke(
        resolver: Resolver,
        bindingKey: Binding
    ): PermissionManager {
        // The context and route navigator are resolved at once and cast, so a missing binding
        // fails while the manager is being built.
        val context = Resolutions.unwrap(resolver.resolve(Context::class, Unit, Binding())) as Context
        val routeNavigator = Resolutions.unwrap(resolver.resolve(RouteNavigator::class, Unit, Binding())) as RouteNavigator
        // The substitutor is resolved through the same resolver, but only when the manager first
        // uses it.
        val substitutor = LazyResolver<UrlSubstitutor>(UrlSubstitutor::class, resolver, Unit)
        // Each invocation creates a new scope, so every manager built here has its own.
        val coroutineScope = CoroutineScope(a1.b())

        return ConcretePermissionManager(
            context,
            routeNavigator,
            substitutor,
            coroutineScope,
        )
    }
}
