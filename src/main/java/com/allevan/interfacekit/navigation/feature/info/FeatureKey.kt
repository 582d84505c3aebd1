package com.allevan.interfacekit.navigation.feature.info

import kotlinx.serialization.Serializable

/** Identifies a kind of screen and the version of its parameters. */
@Serializable
public data class FeatureKey(val key: String, val version: Int)

/** A feature with the title that it shows. */
@Serializable
public data class FeatureInfo(val featureKey: FeatureKey, val title: String? = null)
