/*
 * Builds a view model by resolving its dependencies from a Resolver and passing them to
 * a constructor function it was given. TabBarModule passes TabBarViewModelConstructor's function
 * and binds createViewModel as the provider.
 */
package com.allevan.interfacekit.tabBar

import com.allevan.core.conditions.conditionchecker.ConditionRegistry
import com.allevan.core.metrics.service.MappedMetadataService
import com.allevan.interfacekit.navigation.feature.FeatureResolver
import com.allevan.interfacekit.tabBar.viewmodel.TabBarViewModel
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.resolver.Resolver
import com.allevan.toolkit.di.resolver.requireInstance

/**
 * T lets a constructor for a TabBarViewModel subtype be supplied, and createViewModel then returns
 * that subtype.
 */
public class TabBarViewModelProvider<T: TabBarViewModel> internal constructor (
    private val viewModelConstructor: (FeatureResolver, ConditionRegistry, MappedMetadataService) -> T
) {
    public fun createViewModel(resolver: Resolver, parameters: Parameters) : T {
        // Each dependency is resolved with the Unit qualifier and fresh empty Parameters,
        // in the same order as the constructor's parameters.
        return viewModelConstructor(
            requireInstance(resolver.resolve(FeatureResolver::class, Unit, Parameters())),
            requireInstance(resolver.resolve(ConditionRegistry::class, Unit, Parameters())),
            requireInstance(resolver.resolve(MappedMetadataService::class, Unit, Parameters()))
        )
    }
}
