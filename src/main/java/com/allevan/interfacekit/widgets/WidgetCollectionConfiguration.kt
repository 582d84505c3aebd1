package com.allevan.interfacekit.widgets

import com.allevan.core.data.ContentConfiguration
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/** The content's widget collections by id: each an ordered list of widgets, a type's key and its JSON parameters. */
@Serializable
public data class WidgetCollectionConfiguration(
    val collections: Map<String, Instance> = emptyMap(),
) : ContentConfiguration<WidgetCollectionConfiguration> {
    @Serializable
    public data class Instance(val widgets: List<Widget>) {
        @Serializable
        public data class Widget(val key: WidgetKey, val params: JsonElement? = null)

        @Serializable
        public data class WidgetKey(val id: String, val version: Int)
    }

    override fun serializer(): kotlinx.serialization.KSerializer<WidgetCollectionConfiguration> = Companion.serializer()
}

/** The collections that the widget recipe applied last. */
public class WidgetCollectionConfigurationHolder {
    @Volatile
    public var configuration: WidgetCollectionConfiguration = WidgetCollectionConfiguration()
}
