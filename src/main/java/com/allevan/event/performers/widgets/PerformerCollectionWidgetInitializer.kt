/*
 * Turns a widget's JSON parameters into an image collection of performers. resolveParams decodes
 * the JSON into PerformerCollectionWidgetParameters using the resolver's Json instance. It then
 * takes the repository's first performer list, keeps only the performers whose id is listed, and
 * maps each one through PerformerItemMapper into an item. The result is drawn by the
 * ImageCollectionWidgetLayout that createLayout builds.
 */
package com.allevan.event.performers.widgets

import android.content.Context
import com.allevan.core.data.ContentConfiguration
import com.allevan.event.performers.data.repository.PerformerRepository
import com.allevan.interfacekit.widgets.WidgetCollectionConfiguration
import com.allevan.interfacekit.widgets.initializer.ImageCollectionWidgetParameters
import com.allevan.interfacekit.widgets.initializer.WidgetInitializer
import com.allevan.interfacekit.widgets.ui.WidgetException
import com.allevan.interfacekit.widgets.ui.WidgetLayout
import com.allevan.interfacekit.widgets.ui.imagecollectionwidget.ImageCollectionWidgetLayout
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.resolver.requireInstance
import com.allevan.toolkit.logging.logError
import com.allevan.toolkit.appInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement

class PerformerCollectionWidgetInitializer(
    private val performerRepository: PerformerRepository
) : WidgetInitializer {

    /**
     * Ties this initializer to the widget key declared in the companion object.
     */
    override val key: WidgetCollectionConfiguration.Instance.WidgetKey = KEY

    override fun createLayout(context: Context): WidgetLayout<*> = ImageCollectionWidgetLayout(context)

    /**
     * Any failure after the null check becomes InvalidParameters carrying the original JSON,
     * whether it is a decode error, an empty performer id list or a repository error.
     */
    override fun resolveParams(jsonWidgetParams: JsonElement?): ContentConfiguration<*> {
        if (jsonWidgetParams == null) {
            throw WidgetException.MissingParameters()
        }
        try {
            val json = requireInstance(appInstance().resolve(Json::class, Unit, Parameters()))
            // Decode errors are logged here before being rethrown, and the outer catch then
            // converts them.
            val parameters = try {
                json.decodeFromJsonElement<PerformerCollectionWidgetParameters>(jsonWidgetParams)
            } catch (e: SerializationException) {
                appInstance().logger.logError(
                    "JsonElement decoding of ${ContentConfiguration.Companion.javaClass} went wrong: ${e.message}"
                )
                throw e
            }

            // An empty id list throws IllegalArgumentException, which the outer catch turns into
            // InvalidParameters.
            require(parameters.performers.isNotEmpty())

            // Blocks until the repository emits its first list of performers.
            val performers = runBlocking {
                // Items follow the repository's order, not the order of ids in the parameters. Ids
                // with no matching performer are dropped silently, so the item list may be empty.
                performerRepository
                    .getPerformers()
                    .first()
                    .filter { performer ->
                        performer.id in parameters.performers
                    }
                    .map { performer ->
                        PerformerItemMapper.toItem(
                            performer = performer,
                            onTapRouteLink = parameters.onPerformerTap
                        )
                    }
            }

            return ImageCollectionWidgetParameters(
                title = parameters.title,
                items = performers
            )
        } catch (e: Throwable) {
            throw WidgetException.InvalidParameters(jsonWidgetParams)
        }
    }

    companion object {
        val KEY = WidgetCollectionConfiguration.Instance.WidgetKey("Event.Widget.PerformerCollection", 1)
    }
}
