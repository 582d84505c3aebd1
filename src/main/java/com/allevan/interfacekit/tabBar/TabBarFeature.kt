/*
 * Defines the tab bar feature. parse decodes JSON parameters into TabBarData. createFragment
 * copies that data into TabBarLayoutData, stores it in the project's layout storage under a
 * redirection hash, and returns a TabBarFragment given only that hash. The stored entry therefore
 * carries the tabs, appearance and initial tab, not the fragment argument.
 */
package com.allevan.interfacekit.tabBar

import com.allevan.core.data.ContentConfiguration
import com.allevan.core.localstorage.UrlSubstitutor
import com.allevan.interfacekit.common.interfaceKit
import com.allevan.interfacekit.navigation.feature.Feature
import com.allevan.interfacekit.navigation.feature.info.FeatureKey
import com.allevan.interfacekit.navigation.layout.RedirectionHash
import com.allevan.interfacekit.navigation.layout.layoutData
import com.allevan.interfacekit.tabBar.ui.TabBarFragment
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.resolver.requireInstance
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.logging.logError
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement

public class TabBarFeature(
    private val layoutDataLocalStorage: UrlSubstitutor,
) : Feature<TabBarData>() {
    /**
     * Overrides [Feature.featureKey].
     */
    public override val featureKey: FeatureKey = TAB_BAR_KEY

    /**
     * Overrides [Feature.parse].
     */
    public override fun parse(params: JsonElement): TabBarData {
        // Json is resolved from the global resolver on every parse call, with the Unit qualifier.
        val json: Json = requireInstance(appInstance().resolve(Json::class, Unit, Parameters()))

        // A decoding failure is logged and then rethrown, so a malformed definition reaches the
        // caller instead of producing a default.
        return try {
            json.decodeFromJsonElement<TabBarData>(params)
        } catch (exception: SerializationException) {
            appInstance().logger.logError(
                "JsonElement decoding of ${ContentConfiguration.Companion.javaClass} went wrong: ${exception.message}"
            )
            throw exception
        }
    }

    /**
     * Overrides [Feature.createFragment].
     */
    public override fun createFragment(params: TabBarData): androidx.fragment.app.Fragment {
        // The hash is computed once because it serves as both the storage key and the fragment
        // argument.
        val redirectionHash = redirectionHash(params)

        val data = TabBarLayoutData(
            params.tabs,
            params.appearance,
            params.initialTab,
            redirectionHash
        )

        // redirectionHash is taken from params, so tab bars with other tabs or appearance keep
        // their data under their own keys.
        layoutDataLocalStorage.projectStorage.interfaceKit().layoutData().tabBar().put(redirectionHash, data)

        return TabBarFragment(redirectionHash)
    }

    /**
     * Overrides [Feature.redirectionHash].
     */
    public override fun redirectionHash(params: TabBarData): RedirectionHash =
        RedirectionHash(TAB_BAR_KEY, Json.encodeToString(TabBarData.serializer(), params).hashCode().toString())

    public companion object {
        private val TAB_BAR_KEY = FeatureKey("InterfaceKit.TabBar", 1)

        // This exposes the same private key that featureKey returns, so the module's registration
        // matches the feature.
        public val defaultFeatureKey: FeatureKey get() = TAB_BAR_KEY
    }
}
