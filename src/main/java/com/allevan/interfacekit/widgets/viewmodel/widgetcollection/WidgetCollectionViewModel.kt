/*
 * Gives a collection screen the widgets of a named collection by passing the name to the widget
 * resolver it is built with; it keeps no state of its own.
 */
package com.allevan.interfacekit.widgets.viewmodel.widgetcollection

import androidx.lifecycle.ViewModel
import com.allevan.interfacekit.widgets.resolver.WidgetResolver
import com.allevan.interfacekit.widgets.ui.widgetcollection.integration.WidgetCollectionView

/** A collection screen's widgets. */
public class WidgetCollectionViewModel(private val widgetResolver: WidgetResolver) : ViewModel() {
    public fun items(collection: String): List<WidgetCollectionView.Item> = widgetResolver.collection(collection)
}
