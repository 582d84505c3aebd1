package com.allevan.thuzi.survey

import com.allevan.core.data.ContentConfiguration
import com.allevan.interfacekit.navigation.layout.RedirectionHash
import kotlinx.serialization.Serializable

/** The survey screen: the page to load and what its screen event names; the feature gives the hash. */
@Serializable
data class SurveyWebViewLayoutData(
    val url: String,
    val analytics: Analytics,
    val redirectionHash: RedirectionHash = RedirectionHash(SurveyFeature.FEATURE_KEY),
) : ContentConfiguration<SurveyWebViewLayoutData> {
    @Serializable
    data class Analytics(val itemId: String, val brand: String)

    override fun serializer() = Companion.serializer()
}
