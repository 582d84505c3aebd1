/*
 * Opens the survey screen. The feature decodes its layout data from JSON with the app's Json
 * instance. The fragment then gets a copy of that data whose redirection hash is built from the
 * feature key and the survey item's analytics id.
 */
package com.allevan.thuzi.survey

import androidx.fragment.app.Fragment
import com.allevan.interfacekit.navigation.feature.Feature
import com.allevan.interfacekit.navigation.feature.info.FeatureKey
import com.allevan.interfacekit.navigation.layout.RedirectionHash
import com.allevan.thuzi.survey.ui.SurveyFragment
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.resolver.get
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/** The survey screen from its layout data; one screen per survey item. */
class SurveyFeature : Feature<SurveyWebViewLayoutData>() {
    override val featureKey: FeatureKey = FEATURE_KEY

    override fun parse(params: JsonElement): SurveyWebViewLayoutData =
        appInstance().get<Json>().decodeFromJsonElement(SurveyWebViewLayoutData.serializer(), params)

    /**
     * Sets the hash on a copy, so the parsed params stay unchanged while the fragment carries the
     * hash for its item.
     */
    override fun createFragment(params: SurveyWebViewLayoutData): Fragment = SurveyFragment(params.copy(redirectionHash = redirectionHash(params)))

    /**
     * Keyed by the analytics item id, so two routes to the same survey item build their hashes
     * from the same values.
     */
    override fun redirectionHash(params: SurveyWebViewLayoutData) = RedirectionHash(FEATURE_KEY, params.analytics.itemId)

    companion object {
        // Version 1 of the Thuzi.Survey key; the assembly also registers the feature under it.
        val FEATURE_KEY = FeatureKey(key = "Thuzi.Survey", version = 1)
    }
}
