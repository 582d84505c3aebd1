package com.allevan.interfacekit.navigation.feature

import androidx.fragment.app.Fragment
import com.allevan.interfacekit.navigation.feature.info.FeatureKey
import com.allevan.interfacekit.navigation.layout.RedirectionHash
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.resolver.Resolver
import kotlinx.serialization.json.JsonElement

/**
 * A kind of screen: it parses its JSON parameters into [T], builds its fragment from them, and names the
 * hash under which that screen's layout data is kept.
 */
public abstract class Feature<T> {
    public abstract val featureKey: FeatureKey

    public abstract fun parse(params: JsonElement): T

    public abstract fun createFragment(params: T): Fragment

    public abstract fun redirectionHash(params: T): RedirectionHash

    /** The fragment for these JSON parameters. */
    public fun fragment(params: JsonElement): Fragment = createFragment(parse(params))
}

/** Finds the registered features by key. */
public class FeatureResolver(private val resolver: Resolver) {
    public fun feature(key: FeatureKey): Feature<*>? = resolver.resolve(Feature::class, key, Parameters())
}
