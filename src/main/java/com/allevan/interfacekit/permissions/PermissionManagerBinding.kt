/*
 * Builds the permission manager from dependencies taken from the given resolver, giving each
 * manager its own coroutine scope.
 */
package com.allevan.interfacekit.permissions

import android.content.Context
import com.allevan.core.localstorage.UrlSubstitutor
import com.allevan.core.permissions.PermissionManager
import com.allevan.interfacekit.navigation.route.RouteNavigator
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.resolver.LazyResolver
import com.allevan.toolkit.di.resolver.requireInstance
import com.allevan.toolkit.di.resolver.Resolver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

object PermissionManagerBinding : (Resolver, Parameters) -> PermissionManager {
    override fun invoke(
        resolver: Resolver,
        parameters: Parameters
    ): PermissionManager {
        // The context and route navigator are resolved at once, so a missing binding
        // fails while the manager is being built.
        val context = requireInstance(resolver.resolve(Context::class, Unit, Parameters()))
        val routeNavigator = requireInstance(resolver.resolve(RouteNavigator::class, Unit, Parameters()))
        // The substitutor is resolved through the same resolver, but only when the manager first
        // uses it.
        val substitutor = LazyResolver<UrlSubstitutor>(UrlSubstitutor::class, resolver, Unit)
        // Each invocation creates a new scope, so every manager built here has its own.
        val coroutineScope = CoroutineScope(Dispatchers.Main)

        return ConcretePermissionManager(
            context,
            routeNavigator,
            substitutor,
            coroutineScope,
        )
    }
}
