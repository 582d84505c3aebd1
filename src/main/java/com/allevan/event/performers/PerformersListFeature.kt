/*
 * Turns a JSON parameter block into a performers-list screen. parse decodes the JSON
 * into PerformersListData with the Json instance taken from the Toolkit resolver. createFragment
 * then copies that data into PerformersListLayoutData and wraps it in a PerformersListFragment.
 * The redirection hash stored in the layout comes from redirectionHash, so the fragment and
 * the hash share the same feature key and screen name.
 */
package com.allevan.event.performers

import com.allevan.core.data.ContentConfiguration
import com.allevan.event.performers.ui.performerslist.PerformersListFragment
import com.allevan.interfacekit.color.DefaultColors
import com.allevan.interfacekit.navigation.feature.Feature
import com.allevan.interfacekit.navigation.feature.info.FeatureKey
import com.allevan.interfacekit.navigation.layout.RedirectionHash
import com.allevan.interfacekit.widgets.ui.widgetcollection.integration.toLayoutData
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.resolver.requireInstance
import com.allevan.toolkit.logging.logError
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement

public class PerformersListFeature : Feature<PerformersListData>() {

    override val featureKey: FeatureKey = FEATURE_KEY

    override fun parse(params: JsonElement): PerformersListData {
        // The Json instance is looked up from the resolver on every call rather than kept in a
        // field.
        val json = requireInstance(appInstance().resolve(Json::class, Unit, Parameters()))
        // Decoding failures are logged, then rethrown.
        return try {
            json.decodeFromJsonElement<PerformersListData>(params)
        } catch (e: SerializationException) {
            appInstance().logger.logError(
                "JsonElement decoding of ${ContentConfiguration.Companion.javaClass} went wrong: ${e.message}"
            )
            throw e
        }
    }

    override fun createFragment(params: PerformersListData): androidx.fragment.app.Fragment =
        PerformersListFragment(
            PerformersListLayoutData(
                statusBarCustomColors = params.statusBarColor?.let { statusBarColor ->
                    DefaultColors.StatusBar(
                        lightColor = statusBarColor,
                        darkColor = statusBarColor
                    )
                },
                topBar = params.topBar,
                title = params.title,
                onPerformerTap = params.onPerformerTap,
                filtering = params.filtering,
                search = PerformersListLayoutData.Search.from(params.search),
                displayImages = params.displayImages,
                collections = params.collections?.map { cellData ->
                    cellData.toLayoutData()
                },
                favoritesEditing = params.favoritesEditing,
                myFavorites = params.myFavorites,
                analytics = params.analytics,

                redirectionHash = redirectionHash(params)
            )
        )

    /**
     * Only the feature key and the analytics screen name go into the hash. Two parameter sets that
     * differ in anything else but share a screen name therefore produce the same key values.
     */
    override fun redirectionHash(params: PerformersListData): RedirectionHash =
        RedirectionHash(
            featureKey = FEATURE_KEY,
            identifier = params.analytics.screenName
        )

    public companion object {
        // This key serves both as featureKey and inside every redirection hash this feature
        // builds.
        public val FEATURE_KEY: FeatureKey = FeatureKey(
            key = "Event.PerformersList",
            version = 1
        )
    }
}
