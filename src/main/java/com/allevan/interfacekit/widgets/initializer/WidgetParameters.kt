package com.allevan.interfacekit.widgets.initializer

import com.allevan.core.data.ContentConfiguration
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/** What a tap on a widget reports. */
@Serializable
public data class WidgetAnalytics(val name: String)

/** A header, title or text widget: its text, or the localization key of its text. */
@Serializable
public data class TextWidgetParameters(val text: String) : ContentConfiguration<TextWidgetParameters> {
    override fun serializer(): KSerializer<TextWidgetParameters> = Companion.serializer()
}

/** A link or button widget: its title and the link that a tap opens. */
@Serializable
public data class RouteWidgetParameters(val title: String, val route: String, val analytics: WidgetAnalytics) :
    ContentConfiguration<RouteWidgetParameters> {
    override fun serializer(): KSerializer<RouteWidgetParameters> = Companion.serializer()
}

@Serializable
public data class ImageWidgetParameters(
    val image: String? = null,
    val accessibilityLabel: String? = null,
    val route: String? = null,
    val analytics: WidgetAnalytics,
) : ContentConfiguration<ImageWidgetParameters> {
    override fun serializer(): KSerializer<ImageWidgetParameters> = Companion.serializer()
}

/** Space between widgets, in dp. */
@Serializable
public data class SpacerWidgetParameters(val height: Int) : ContentConfiguration<SpacerWidgetParameters> {
    override fun serializer(): KSerializer<SpacerWidgetParameters> = Companion.serializer()
}

/** Items with an image, a title and a subtitle, each opening its link: a carousel, list or grid. */
@Serializable
public data class ImageCollectionWidgetParameters(
    val title: String? = null,
    val items: List<Item>,
) : ContentConfiguration<ImageCollectionWidgetParameters> {
    @Serializable
    public data class Item(val imageId: String? = null, val title: String, val subtitle: String, val onTap: OnTap) :
        ContentConfiguration<Item> {
        @Serializable
        public data class OnTap(val link: String, val analytics: Analytics) {
            @Serializable
            public data class Analytics(val name: String)
        }

        override fun serializer(): KSerializer<Item> = Companion.serializer()
    }

    override fun serializer(): KSerializer<ImageCollectionWidgetParameters> = Companion.serializer()
}
