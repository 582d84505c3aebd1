/*
 * Provides the views for text, link and button, spacer and card widgets, and the item view that
 * cards and image collections share. Every text shown from parameters goes through the
 * localization service, so parameters may hold literal text or localization keys. Tappable views
 * send a widget tap event first and then open their link through the links resolver. A link the
 * resolver does not know opens nothing.
 */
package com.allevan.interfacekit.widgets.ui.basicwidgets

import android.content.Context
import android.graphics.Typeface
import android.view.ViewGroup.LayoutParams
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.allevan.core.localization.service.LocalizationService
import com.allevan.core.metrics.labels.MetricEvent
import com.allevan.core.services.Services
import com.allevan.interfacekit.metrics.widgetTap
import com.allevan.interfacekit.ui.dp
import com.allevan.interfacekit.ui.loadImage
import com.allevan.interfacekit.widgets.initializer.ImageCollectionWidgetParameters
import com.allevan.interfacekit.widgets.initializer.RouteWidgetParameters
import com.allevan.interfacekit.widgets.initializer.SpacerWidgetParameters
import com.allevan.interfacekit.widgets.initializer.TextWidgetParameters
import com.allevan.interfacekit.widgets.ui.WidgetLayout
import com.allevan.interfacekit.widgets.ui.WidgetMetricEvent
import com.allevan.interfacekit.widgets.ui.redirectingwidget.RedirectingWidgetLayout
import com.allevan.interfacekit.widgets.ui.redirectingwidget.openLink
import com.allevan.interfacekit.widgets.ui.redirectingwidget.widgetTapParameters
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.resolver.get

/**
 * Resolves the LocalizationService on each call, so text is localized when it is bound, not when
 * the layout is created.
 */
private fun localize(text: String) = appInstance().get<LocalizationService>().localize(text)

/** A header, title or text. */
public class TextWidgetLayout(context: Context, textSize: Float, bold: Boolean) : WidgetLayout<TextWidgetParameters>(context) {
    private val textView = TextView(context).apply {
        this.textSize = textSize
        // The current typeface is kept and only made bold.
        if (bold) setTypeface(typeface, Typeface.BOLD)
    }

    init {
        addView(textView)
    }

    override fun bind(params: TextWidgetParameters, screenName: String, origin: Fragment) {
        // Only the text depends on the parameters; screenName and origin are not needed because
        // nothing here is tappable.
        textView.text = localize(params.text)
    }
}

/** A link (text) or a button that opens its route. */
public class RouteWidgetLayout(context: Context, asButton: Boolean) : RedirectingWidgetLayout<RouteWidgetParameters>(context, null, 0) {
    /**
     * The title is either a Button or a TextView, and both kinds get the same title and tap
     * handling.
     */
    private val titleView: TextView = if (asButton) Button(context) else TextView(context)

    /**
     * This category goes into the tap event as the item category.
     */
    override val widgetCategory: String = if (asButton) "button_widget" else "link_widget"
    /**
     * The binding's root is the title view itself.
     */
    override val binding: ViewBinding = ViewBinding { titleView }

    init {
        addView(titleView)
    }

    override fun bind(params: RouteWidgetParameters, screenName: String, origin: Fragment) {
        titleView.text = localize(params.title)
        // Binding again replaces the listener, so a reused layout reports and opens only the
        // latest parameters.
        titleView.setOnClickListener {
            // The event is sent before navigation, so a tap is reported even when the route
            // resolves to nothing.
            Services.send(appInstance(), WidgetMetricEvent(MetricEvent.widgetTap, collectMetrics(params, screenName)))
            openRoute(params.route, origin)
        }
    }

    override fun getAnalyticsName(params: RouteWidgetParameters): String = params.analytics.name
}

public class SpacerWidgetLayout(context: Context) : WidgetLayout<SpacerWidgetParameters>(context) {
    override fun bind(params: SpacerWidgetParameters, screenName: String, origin: Fragment) {
        // The spacer has no children, so its minimum height is its height; height 16 becomes 16 dp
        // converted to pixels.
        minimumHeight = params.height.dp
    }
}

/** One item as a card. */
public class ItemWidgetLayout(context: Context) : WidgetLayout<ImageCollectionWidgetParameters.Item>(context) {
    override fun bind(params: ImageCollectionWidgetParameters.Item, screenName: String, origin: Fragment) {
        // Old views are removed so that binding again does not stack a second card.
        removeAllViews()
        addView(itemView(context, params, "card_widget", screenName, origin))
    }
}

/** An item's image, title and subtitle; a tap reports the item and opens its link. */
internal fun itemView(
    context: Context,
    item: ImageCollectionWidgetParameters.Item,
    category: String,
    screenName: String,
    origin: Fragment,
): LinearLayout = LinearLayout(context).apply {
    orientation = LinearLayout.VERTICAL
    addView(ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        // The image loads in the fragment's lifecycle scope, tied to the fragment rather than to
        // this view; imageId may be null.
        loadImage(item.imageId, origin.lifecycleScope)
    }, LayoutParams(LayoutParams.MATCH_PARENT, 120.dp))
    addView(TextView(context).apply { text = localize(item.title); setTypeface(typeface, Typeface.BOLD) })
    addView(TextView(context).apply { text = localize(item.subtitle) })
    setOnClickListener {
        // The category is passed in by the caller, such as "card_widget" or "grid_widget", so one
        // item view reports which widget holds it.
        Services.send(appInstance(), WidgetMetricEvent(MetricEvent.widgetTap, widgetTapParameters(item.onTap.analytics.name, category, screenName)))
        openLink(item.onTap.link, origin)
    }
}
