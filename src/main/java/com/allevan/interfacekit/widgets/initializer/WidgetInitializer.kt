package com.allevan.interfacekit.widgets.initializer

import android.content.Context
import com.allevan.core.data.ContentConfiguration
import com.allevan.interfacekit.widgets.WidgetCollectionConfiguration.Instance.WidgetKey
import com.allevan.interfacekit.widgets.ui.WidgetException
import com.allevan.interfacekit.widgets.ui.WidgetLayout
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.binding.Registrar
import com.allevan.toolkit.di.container.Scope
import com.allevan.toolkit.di.resolver.Resolver
import com.allevan.toolkit.di.resolver.get
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/** A widget type: typed parameters from a widget's JSON, and the view that shows them. */
public interface WidgetInitializer {
    public val key: WidgetKey

    public fun createLayout(context: Context): WidgetLayout<*>

    /** Throws a [WidgetException] when the parameters are missing or do not fit the type. */
    public fun resolveParams(jsonWidgetParams: JsonElement?): ContentConfiguration<*>
}

/** A widget type whose parameters are its JSON decoded by [serializer]. */
public abstract class JsonWidgetInitializer<P : ContentConfiguration<P>>(
    override val key: WidgetKey,
    private val serializer: KSerializer<P>,
) : WidgetInitializer {
    override fun resolveParams(jsonWidgetParams: JsonElement?): ContentConfiguration<*> {
        jsonWidgetParams ?: throw WidgetException.MissingParameters()
        return runCatching { appInstance().get<Json>().decodeFromJsonElement(serializer, jsonWidgetParams) }
            .getOrElse { throw WidgetException.InvalidParameters(jsonWidgetParams) }
    }
}

/** Registers a widget type under its key. */
public fun bindInitializer(registrar: Registrar, key: WidgetKey, factory: Resolver.(Parameters) -> WidgetInitializer) {
    registrar.bind(WidgetInitializer::class, Scope.PROVIDER, key, factory)
}

public fun Registrar.registerWidgetInitializer(widgetKey: WidgetKey, factory: Resolver.(Parameters) -> WidgetInitializer) {
    bindInitializer(this, widgetKey, factory)
}
