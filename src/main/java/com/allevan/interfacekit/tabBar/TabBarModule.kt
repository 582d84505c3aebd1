/*
 * Registers the tab bar with the dependency container. It binds the feature factory under
 * TabBarFeature.defaultFeatureKey. It also binds a provider for TabBarViewModel, wired to
 * TabBarViewModelConstructor's constructor function.
 */
package com.allevan.interfacekit.tabBar

import androidx.lifecycle.ViewModel
import com.allevan.interfacekit.ProviderFactory
import com.allevan.interfacekit.navigation.bindFeature
import com.allevan.interfacekit.tabBar.viewmodel.TabBarViewModel
import com.allevan.toolkit.di.assembly.Assembly
import com.allevan.toolkit.di.binding.Registrar
import com.allevan.toolkit.di.container.Scope

public class TabBarModule : Assembly {
    /**
     * Overrides [Assembly.assemble].
     */
    override fun assemble(registrar: Registrar) {
        // Register Feature Factory
        registrar.bindFeature(TabBarFeature.defaultFeatureKey, TabBarFeatureFactory.FEATURE_FACTORY)

        // Register TabBarViewModel
        val provider = TabBarViewModelProvider(
            TabBarViewModelConstructor.VIEW_MODEL_CONSTRUCTOR
        )
        // The ProviderFactory wraps provider::createViewModel, and that method resolves
        // FeatureResolver, ConditionRegistry and MappedMetadataService itself, so building the view
        // model depends on those three being resolvable.
        registrar.bind(
            ViewModel::class,
            Scope.PROVIDER,
            TabBarViewModel::class.java,
            ProviderFactory(provider::createViewModel)
        )
    }
}
