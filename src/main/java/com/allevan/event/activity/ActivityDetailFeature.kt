/*
 * Decodes a JSON parameter element into ActivityDetailData and builds an ActivityDetailFragment
 * from it. createFragment copies the decoded fields into ActivityDetailLayoutData and embeds the
 * result of redirectionHash. That hash uses the companion feature key, which
 * featureKey also returns, so every instance and every hash share one key.
 */
package com.allevan.event.activity

import androidx.fragment.app.Fragment
import com.allevan.core.data.ContentConfiguration
import com.allevan.event.activity.ui.activitydetail.ActivityDetailFragment
import com.allevan.interfacekit.navigation.feature.Feature
import com.allevan.interfacekit.navigation.feature.info.FeatureKey
import com.allevan.interfacekit.navigation.layout.RedirectionHash
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.resolver.requireInstance
import com.allevan.toolkit.logging.logError
import com.allevan.toolkit.appInstance
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement

class ActivityDetailFeature : Feature<ActivityDetailData>() {

    override fun parse(params: JsonElement): ActivityDetailData {
        // Json instance provided by the DI resolver
        val json = requireInstance(appInstance().resolve(Json::class, Unit, Parameters()))
        // A malformed element is logged through the resolver's logger and the
        // SerializationException is rethrown, so no fragment is created.
        return try {
            json.decodeFromJsonElement<ActivityDetailData>(params)
        } catch (e: SerializationException) {
            appInstance().logger.logError("JsonElement decoding of ${ContentConfiguration.Companion.javaClass} went wrong: ${e.message}")
            throw e
        }
    }

    /**
     * Field values pass through unchanged, and only the redirection hash is computed here.
     */
    override fun createFragment(params: ActivityDetailData): Fragment =
        ActivityDetailFragment(
            ActivityDetailLayoutData(
                activityId = params.activityId,
                listName = params.listName,
                entryPoint = params.entryPoint,
                shareSource = params.shareSource,
                favoriteConfig = params.favoriteConfig,
                section = params.section,
                redirectionHash = redirectionHash(params),
                analytics = params.analytics,
                favoritesEditing = params.favoritesEditing,
                scheduleItemLinkId = params.scheduleItemLinkId,
                chipStyle = params.chipStyle,
                myScheduleEditingInfo = params.myScheduleEditingInfo,
            )
        )

    override val featureKey: FeatureKey = Companion.featureKey

    /**
     * The hash value is the activity id as decimal text. For example, id 42 gives "42", so the
     * same activity always maps to the same hash value.
     */
    override fun redirectionHash(params: ActivityDetailData): RedirectionHash =
        RedirectionHash(
            featureKey = Companion.featureKey,
            identifier = params.activityId.toString(),
        )

    companion object {
        val featureKey: FeatureKey = FeatureKey("Event.ActivityDetail", 1)
    }
}
