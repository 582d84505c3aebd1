/*
 * Exposes TabBarViewModel's constructor as a function value, so TabBarViewModelProvider can build
 * the view model from its three resolved dependencies.
 */
package com.allevan.interfacekit.tabBar

import com.allevan.core.conditions.conditionchecker.ConditionRegistry
import com.allevan.core.metrics.service.MappedMetadataService
import com.allevan.interfacekit.navigation.feature.FeatureResolver
import com.allevan.interfacekit.tabBar.viewmodel.TabBarViewModel

public object TabBarViewModelConstructor {
    public val VIEW_MODEL_CONSTRUCTOR: (FeatureResolver, ConditionRegistry, MappedMetadataService) -> TabBarViewModel =
        ::TabBarViewModel
}
