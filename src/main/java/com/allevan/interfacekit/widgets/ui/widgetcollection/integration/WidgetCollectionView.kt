package com.allevan.interfacekit.widgets.ui.widgetcollection.integration

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.allevan.core.data.ContentConfiguration
import com.allevan.interfacekit.widgets.WidgetCollectionConfiguration
import com.allevan.interfacekit.widgets.initializer.WidgetInitializer
import com.allevan.interfacekit.widgets.resolver.WidgetResolver
import com.allevan.interfacekit.widgets.ui.WidgetLayout
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.logging.logWarning
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.Serializable

/** Where a screen's list shows a content collection: before the item at [position]. */
@Serializable
public data class WidgetCollectionCellData(val collection: String, val position: Int = 0)

@Serializable
public data class WidgetCollectionCellLayoutData(val collection: String, val position: Int)

public fun WidgetCollectionCellData.toLayoutData(): WidgetCollectionCellLayoutData = WidgetCollectionCellLayoutData(collection, position)

/** The collections of [cells] by their position in the host list, in the cells' order. */
public fun createWidgetCollections(
    cells: List<WidgetCollectionCellLayoutData>,
    resolver: WidgetResolver,
): LinkedHashMap<Int, List<WidgetCollectionView.Item>> =
    cells.associateTo(LinkedHashMap()) { it.position to resolver.collection(it.collection) }

/** The widgets that can be shown: one whose type is unknown or whose parameters fail is left out and logged. */
public fun List<WidgetCollectionConfiguration.Instance.Widget>.toWidgetCollectionViews(resolver: WidgetResolver): List<WidgetCollectionView.Item> =
    mapNotNull { widget ->
        val initializer = resolver.initializer(widget.key)
        runCatching { WidgetCollectionView.Item(checkNotNull(initializer) { "No widget type ${widget.key}" }, initializer.resolveParams(widget.params)) }
            .onFailure { appInstance().logger.logWarning("Widget left out: ${it.message}") }
            .getOrNull()
    }

/** A collection's widgets, one under the other. */
public class WidgetCollectionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
    }

    /** A widget ready to show: its type and its parameters. */
    public class Item(public val initializer: WidgetInitializer, public val params: ContentConfiguration<*>)

    /** Shows [widgets] in place of the ones shown, bound on [host]'s screen [parentScreen]; done when the flow completes. */
    public fun loadWidgets(widgets: List<Item>, host: Fragment, parentScreen: String): Flow<Unit> = flow {
        removeAllViews()
        widgets.forEach { item ->
            @Suppress("UNCHECKED_CAST")
            val layout = item.initializer.createLayout(context) as WidgetLayout<ContentConfiguration<*>>
            layout.bind(item.params, parentScreen, host)
            addView(layout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                topMargin = layout.verticalMargin
                bottomMargin = layout.verticalMargin
            })
        }
        emit(Unit)
    }
}
