/*
 * Turns a JSON parameter element into ActivitiesListData, then into an ActivitiesListFragment for
 * the navigation layer. parse runs first, and its result feeds createFragment.
 * createFragment copies the fields into ActivitiesListLayoutData and calls redirectionHash,
 * so the fragment carries the same hash the feature reports. Every instance shares the companion
 * key.
 */
package com.allevan.event.activity

import androidx.fragment.app.Fragment
import com.allevan.core.data.ContentConfiguration
import com.allevan.event.activity.ui.activitylist.ActivitiesListFragment
import com.allevan.interfacekit.navigation.feature.Feature
import com.allevan.interfacekit.navigation.feature.info.FeatureKey
import com.allevan.interfacekit.navigation.layout.RedirectionHash
import com.allevan.interfacekit.widgets.ui.widgetcollection.integration.toLayoutData
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.resolver.requireInstance
import com.allevan.toolkit.logging.logError
import com.allevan.toolkit.appInstance
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement

class ActivitiesListFeature : Feature<ActivitiesListData>() {

    override fun parse(params: JsonElement): ActivitiesListData {
        // Json instance provided by the DI resolver
        val json = requireInstance(appInstance().resolve(Json::class, Unit, Parameters()))
        // A decoding failure is logged and then rethrown, so callers still receive the
        // SerializationException and no fallback data is built.
        return try {
            json.decodeFromJsonElement<ActivitiesListData>(params)
        } catch (e: SerializationException) {
            appInstance().logger.logError("JsonElement decoding of ${ContentConfiguration.Companion.javaClass} went wrong: ${e.message}")
            throw e
        }
    }

    /**
     * Each widget is mapped to layout data one by one. A null widget list stays null rather than
     * becoming an empty list.
     */
    override fun createFragment(params: ActivitiesListData): Fragment =
        ActivitiesListFragment(
            ActivitiesListLayoutData(
                title = params.title,
                subtitle = params.subtitle,
                filter = params.filter,
                search = ActivitiesListLayoutData.Search.from(params.search),
                showTypes = params.showTypes,
                widgets = params.widgets?.map { widget ->
                    widget.toLayoutData()
                },
                favoritesEditing = params.favoritesEditing,
                favoriteConfig = params.favoriteConfig,
                onActivityTap = params.onActivityTap,
                analytics = params.analytics,
                redirectionHash = redirectionHash(params),
            )
        )

    /**
     * The instance key is the companion key, so featureKey and redirectionHash
     * always use the same key.
     */
    override val featureKey: FeatureKey = Companion.featureKey

    /**
     * Pairs the shared feature key with the redirection hash string from the analytics block.
     * Nothing else from params is used.
     */
    override fun redirectionHash(params: ActivitiesListData): RedirectionHash =
        RedirectionHash(
            featureKey = Companion.featureKey,
            identifier = params.analytics.redirectionHash,
        )

    companion object {
        val featureKey: FeatureKey = FeatureKey("Event.ActivitiesList", 1)
    }
}
