/*
 * Defines the widget types that InterfaceKit provides, each by a key, a parameter type and a view.
 * All of them use JsonWidgetInitializer to decode their JSON parameters, so malformed or missing
 * parameters become a WidgetException. The link type also checks that its route resolves. Several
 * types share one parameter class and differ only in the layout they create: three text sizes,
 * link against button, and carousel, list or grid.
 */
package com.allevan.interfacekit.widgets.initializer

import android.content.Context
import com.allevan.core.data.ContentConfiguration
import com.allevan.interfacekit.imageservice.ImageService
import com.allevan.interfacekit.links.resolver.LinksResolver
import com.allevan.interfacekit.widgets.WidgetCollectionConfiguration.Instance.WidgetKey
import com.allevan.interfacekit.widgets.ui.WidgetException
import com.allevan.interfacekit.widgets.ui.WidgetLayout
import com.allevan.interfacekit.widgets.ui.basicwidgets.ItemWidgetLayout
import com.allevan.interfacekit.widgets.ui.basicwidgets.RouteWidgetLayout
import com.allevan.interfacekit.widgets.ui.basicwidgets.SpacerWidgetLayout
import com.allevan.interfacekit.widgets.ui.basicwidgets.TextWidgetLayout
import com.allevan.interfacekit.widgets.ui.imagecollectionwidget.ImageCollectionWidgetLayout
import com.allevan.interfacekit.widgets.ui.imagecollectionwidget.ImageCollectionWidgetLayout.Arrangement
import com.allevan.interfacekit.widgets.ui.imagewidget.ImageWidgetLayout
import kotlinx.serialization.json.JsonElement

/**
 * Each key is namespaced and at version 1, so key("Header") gives
 * WidgetKey("InterfaceKit.Widget.Header", 1).
 */
private fun key(name: String) = WidgetKey("InterfaceKit.Widget.$name", 1)

/**
 * widgetKey() sits in the companion because it is needed as a constructor argument before the
 * instance exists.
 */
public class HeaderWidgetInitializer : JsonWidgetInitializer<TextWidgetParameters>(widgetKey(), TextWidgetParameters.serializer()) {
    // Sizes go to TextView.setTextSize, so they are in sp: a header is 24sp and bold, a title 18sp
    // and bold, and a text 14sp and plain.
    override fun createLayout(context: Context) = TextWidgetLayout(context, textSize = 24f, bold = true)

    public companion object { public fun widgetKey(): WidgetKey = key("Header") }
}

public class TitleWidgetInitializer : JsonWidgetInitializer<TextWidgetParameters>(widgetKey(), TextWidgetParameters.serializer()) {
    override fun createLayout(context: Context) = TextWidgetLayout(context, textSize = 18f, bold = true)

    public companion object { public fun widgetKey(): WidgetKey = key("Title") }
}

public class TextWidgetInitializer : JsonWidgetInitializer<TextWidgetParameters>(widgetKey(), TextWidgetParameters.serializer()) {
    override fun createLayout(context: Context) = TextWidgetLayout(context, textSize = 14f, bold = false)

    public companion object { public fun widgetKey(): WidgetKey = key("Text") }
}

/** A link: refused unless the content or the app's scheme knows where it leads. */
public class LinkWidgetInitializer(private val linkResolver: LinksResolver) :
    JsonWidgetInitializer<RouteWidgetParameters>(widgetKey(), RouteWidgetParameters.serializer()) {
    override fun createLayout(context: Context) = RouteWidgetLayout(context, asButton = false)

    override fun resolveParams(jsonWidgetParams: JsonElement?): ContentConfiguration<*> {
        // The cast holds because the base class decodes with the RouteWidgetParameters serializer
        // and throws when it cannot.
        val params = super.resolveParams(jsonWidgetParams) as RouteWidgetParameters
        // The `!!` holds because the base call has already thrown MissingParameters for null JSON.
        // A route that the links resolver does not know is refused as invalid parameters.
        linkResolver.resolveLink(params.route) ?: throw WidgetException.InvalidParameters(jsonWidgetParams!!)
        return params
    }

    public companion object { public fun widgetKey(): WidgetKey = key("Link") }
}

/**
 * Unlike the link, the button does no route check when its parameters are resolved; an unknown
 * route is accepted and a tap on it opens nothing.
 */
public class ButtonWidgetInitializer : JsonWidgetInitializer<RouteWidgetParameters>(widgetKey(), RouteWidgetParameters.serializer()) {
    override fun createLayout(context: Context) = RouteWidgetLayout(context, asButton = true)

    public companion object { public fun widgetKey(): WidgetKey = key("Button") }
}

/** An image; its layout loads the image through the image service. */
public class ImageWidgetInitializer(@Suppress("unused") private val imageService: ImageService) :
    JsonWidgetInitializer<ImageWidgetParameters>(widgetKey(), ImageWidgetParameters.serializer()) {
    override fun createLayout(context: Context): WidgetLayout<*> = ImageWidgetLayout(context)

    public companion object { public fun widgetKey(): WidgetKey = key("Image") }
}

public class SpacerWidgetInitializer : JsonWidgetInitializer<SpacerWidgetParameters>(widgetKey(), SpacerWidgetParameters.serializer()) {
    override fun createLayout(context: Context) = SpacerWidgetLayout(context)

    public companion object { public fun widgetKey(): WidgetKey = key("Spacer") }
}

/** One item as a card. */
public class CardWidgetInitializer :
    JsonWidgetInitializer<ImageCollectionWidgetParameters.Item>(widgetKey(), ImageCollectionWidgetParameters.Item.serializer()) {
    override fun createLayout(context: Context) = ItemWidgetLayout(context)

    public companion object { public fun widgetKey(): WidgetKey = key("Card") }
}

public class CarouselWidgetInitializer :
    JsonWidgetInitializer<ImageCollectionWidgetParameters>(widgetKey(), ImageCollectionWidgetParameters.serializer()) {
    /**
     * Carousel, list and grid share one parameter class and one layout; only the Arrangement
     * passed here differs.
     */
    override fun createLayout(context: Context) = ImageCollectionWidgetLayout(context, Arrangement.CAROUSEL)

    public companion object { public fun widgetKey(): WidgetKey = key("Carousel") }
}

public class ListWidgetInitializer :
    JsonWidgetInitializer<ImageCollectionWidgetParameters>(widgetKey(), ImageCollectionWidgetParameters.serializer()) {
    override fun createLayout(context: Context) = ImageCollectionWidgetLayout(context, Arrangement.LIST)

    public companion object { public fun widgetKey(): WidgetKey = key("List") }
}

public class GridWidgetInitializer :
    JsonWidgetInitializer<ImageCollectionWidgetParameters>(widgetKey(), ImageCollectionWidgetParameters.serializer()) {
    override fun createLayout(context: Context) = ImageCollectionWidgetLayout(context, Arrangement.GRID)

    public companion object { public fun widgetKey(): WidgetKey = key("Grid") }
}
