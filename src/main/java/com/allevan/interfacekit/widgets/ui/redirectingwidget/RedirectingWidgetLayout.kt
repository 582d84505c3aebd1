package com.allevan.interfacekit.widgets.ui.redirectingwidget

import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.allevan.core.metrics.events.screenName
import com.allevan.core.metrics.labels.ParameterName
import com.allevan.core.metrics.labels.itemCategory
import com.allevan.core.metrics.labels.itemName
import com.allevan.interfacekit.links.resolver.LinksResolver
import com.allevan.interfacekit.navigation.route.RouteNavigator
import com.allevan.interfacekit.widgets.ui.WidgetLayout
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.resolver.get

/** A widget that a tap takes to a route: a link in the app's scheme or a link id of the content. */
public abstract class RedirectingWidgetLayout<P>(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    WidgetLayout<P>(context, attrs, defStyleAttr) {
    /** The kind of widget, as its events name it. */
    public abstract val widgetCategory: String

    public abstract val binding: ViewBinding

    public abstract fun getAnalyticsName(params: P): String

    /** The parameters of this widget's tap event on the screen [screenName]. */
    public fun collectMetrics(params: P, screenName: String): Map<ParameterName, String> =
        widgetTapParameters(getAnalyticsName(params), widgetCategory, screenName)

    public fun openRoute(route: String, origin: Fragment) {
        openLink(route, origin)
    }
}

/** What a widget's tap event names: the tapped item, the kind of widget, and the screen. */
public fun widgetTapParameters(name: String, category: String, screenName: String): Map<ParameterName, String> = mapOf(
    ParameterName.itemName() to name,
    ParameterName.itemCategory() to category,
    ParameterName.screenName to screenName,
)

/** Opens a link (in the app's scheme, or a content link id) from [origin]; an unknown link opens nothing. */
public fun openLink(link: String, origin: Fragment) {
    appInstance().get<LinksResolver>().resolveLink(link)?.let { appInstance().get<RouteNavigator>().navigate(it, origin) }
}
