/*
 * Pairs a feature key with an optional item identifier as a serializable content configuration,
 * where an omitted identifier defaults to null.
 */
package com.allevan.interfacekit.navigation.layout

import com.allevan.core.data.ContentConfiguration
import com.allevan.interfacekit.navigation.feature.info.FeatureKey
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * A feature key together with an optional item identifier.
 * @property featureKey The [FeatureKey] of the feature.
 * @property identifier The identifier of the item, if any.
 */
@Serializable
data class RedirectionHash(
    val featureKey: FeatureKey,
    val identifier: String? = null
) : ContentConfiguration<RedirectionHash> {
    /**
     * Hands back the serializer generated from the Serializable annotation.
     */
    override fun serializer(): KSerializer<RedirectionHash> = Companion.serializer()
}
