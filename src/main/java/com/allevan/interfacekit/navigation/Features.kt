package com.allevan.interfacekit.navigation

import com.allevan.interfacekit.navigation.feature.Feature
import com.allevan.interfacekit.navigation.feature.info.FeatureKey
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.binding.Registrar
import com.allevan.toolkit.di.container.Scope
import com.allevan.toolkit.di.resolver.Resolver

/** Registers a feature's factory under its key, for the feature resolver; a new feature is made on each look-up. */
public fun Registrar.bindFeature(featureKey: FeatureKey, factory: Resolver.(Parameters) -> Feature<*>) {
    bind(Feature::class, Scope.PROVIDER, featureKey, factory)
}
