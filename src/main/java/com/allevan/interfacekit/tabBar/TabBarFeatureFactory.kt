/*
 * Supplies the factory lambda that TabBarModule binds for the tab bar feature.
 */
package com.allevan.interfacekit.tabBar

import com.allevan.core.localstorage.UrlSubstitutor
import com.allevan.interfacekit.navigation.feature.Feature
import com.allevan.toolkit.di.binding.BindingParameters
import com.allevan.toolkit.di.resolver.DependencyResolver
import com.allevan.toolkit.di.resolver.unwrap

public object TabBarFeatureFactory {
    /**
     * Each call builds a new TabBarFeature around the UrlSubstitutor resolved under the
     * "LayoutDataLocalStorage" qualifier, and createFragment later writes layout data through it.
     */
    public val FEATURE_FACTORY: (DependencyResolver, BindingParameters) -> Feature =
        { resolver, parameters ->
            TabBarFeature(
                unwrap(
                    resolver.resolve(UrlSubstitutor::class, "LayoutDataLocalStorage", BindingParameters())
                )
            )
        }
}
