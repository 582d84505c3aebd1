/*
 * Declares the performer detail screen as a navigation Feature keyed "Event.PerformerDetail".
 * parse decodes the JSON parameters into PerformerDetailData using the Json instance from
 * the global resolver. createFragment then turns that data into a PerformerDetailFragment. The
 * fragment's layout data carries the RedirectionHash built from the feature key and the performer
 * id.
 */
package com.allevan.event.performers

import androidx.fragment.app.Fragment
import com.allevan.core.data.ContentConfiguration
import com.allevan.event.performers.ui.performerdetail.PerformerDetailFragment
import com.allevan.interfacekit.navigation.feature.Feature
import com.allevan.interfacekit.navigation.feature.info.FeatureKey
import com.allevan.interfacekit.navigation.layout.RedirectionHash
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.resolver.requireInstance
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.logging.log
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.serializer

internal class PerformerDetailFeature : Feature<PerformerDetailData>() {
  override val featureKey: FeatureKey = Companion.featureKey

  /**
   * Only SerializationException is logged. It is then rethrown, so the caller still sees the
   * decoding failure, while other exceptions propagate without a log entry.
   */
  override fun parse(params: JsonElement): PerformerDetailData {
    val decoder = ContentConfiguration.Companion
    val json = requireInstance(appInstance().resolve(Json::class, Unit, Parameters()))
    return try {
      json.decodeFromJsonElement(json.serializersModule.serializer<PerformerDetailData>(), params)
    } catch (ex: SerializationException) {
      appInstance().logger.log("JsonElement decoding of ${decoder.javaClass} went wrong: ${ex.message}")
      throw ex
    }
  }

  /**
   * PerformerDetailLayoutData takes its fields positionally, so this order must follow its
   * constructor. The final field reuses redirectionHash so the fragment and navigation agree on
   * the hash.
   */
  override fun createFragment(params: PerformerDetailData): Fragment = PerformerDetailFragment(
    performerDetailData = PerformerDetailLayoutData(
      params.name,
      params.id,
      params.subtitle,
      params.redirect,
      params.activities,
      params.webUrl,
      params.imageUrl,
      redirectionHash(params)
    )
  )

  /**
   * The hash depends only on the feature key and id, so two requests for the same performer id
   * produce equal hashes whatever their other fields.
   */
  override fun redirectionHash(params: PerformerDetailData): RedirectionHash =
    RedirectionHash(featureKey = Companion.featureKey, identifier = params.id)

  companion object {
    /**
     * Unique key identifying this feature.
     */
    val featureKey = FeatureKey("Event.PerformerDetail", 1)
  }
}
