package com.allevan.interfacekit.widgets.resolver

import com.allevan.interfacekit.widgets.WidgetCollectionConfiguration
import com.allevan.interfacekit.widgets.WidgetCollectionConfiguration.Instance.WidgetKey
import com.allevan.interfacekit.widgets.WidgetCollectionConfigurationHolder
import com.allevan.interfacekit.widgets.initializer.WidgetInitializer
import com.allevan.interfacekit.widgets.ui.widgetcollection.integration.WidgetCollectionView
import com.allevan.interfacekit.widgets.ui.widgetcollection.integration.toWidgetCollectionViews
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.resolver.get

/** Finds widget types and the content's collections, ready to show. */
public interface WidgetResolver {
    /** The initializer registered for a widget type, null when there is none. */
    public fun initializer(key: WidgetKey): WidgetInitializer?

    /** A collection's widgets; an unknown collection has none. */
    public fun collection(id: String): List<WidgetCollectionView.Item>
}

/** Resolves from the app's container: initializers by their key, collections from the content's. */
public class DefaultWidgetResolver : WidgetResolver {
    override fun initializer(key: WidgetKey): WidgetInitializer? = appInstance().resolve(WidgetInitializer::class, key, Parameters())

    override fun collection(id: String): List<WidgetCollectionView.Item> =
        appInstance().get<WidgetCollectionConfigurationResolver>().resolve(id)?.widgets?.toWidgetCollectionViews(this).orEmpty()
}

/** Looks a collection up by its id. */
public interface WidgetCollectionResolver {
    public fun resolve(key: String): WidgetCollectionConfiguration.Instance?
}

/** The collections that the widget recipe loaded. */
public class WidgetCollectionConfigurationResolver(private val holder: WidgetCollectionConfigurationHolder) : WidgetCollectionResolver {
    override fun resolve(key: String): WidgetCollectionConfiguration.Instance? = holder.configuration.collections[key]
}
