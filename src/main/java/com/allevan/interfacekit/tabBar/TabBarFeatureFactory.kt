/*
 * Supplies the factory lambda that TabBarModule binds for the tab bar feature.
 */
package com.allevan.interfacekit.tabBar

import com.allevan.core.localstorage.UrlSubstitutor
import com.allevan.interfacekit.navigation.feature.Feature
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.resolver.Resolver
import com.allevan.toolkit.di.resolver.requireInstance

public object TabBarFeatureFactory {
    /**
     * Each call builds a new TabBarFeature around the UrlSubstitutor resolved under the
     * "LayoutDataLocalStorage" qualifier, and createFragment later writes layout data through it.
     */
    public val FEATURE_FACTORY: (Resolver, Parameters) -> Feature<*> =
        { resolver, parameters ->
            TabBarFeature(
                requireInstance(
                    resolver.resolve(UrlSubstitutor::class, "LayoutDataLocalStorage", Parameters())
                )
            )
        }
}
