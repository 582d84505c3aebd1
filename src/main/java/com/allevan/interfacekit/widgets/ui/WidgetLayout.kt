package com.allevan.interfacekit.widgets.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.allevan.core.metrics.labels.MetricEvent
import com.allevan.core.metrics.labels.MetricsTracker
import com.allevan.core.metrics.labels.ParameterName
import com.allevan.core.metrics.provider.MappedProvider
import kotlinx.serialization.json.JsonElement

/** The view of one widget, bound to its parameters on the screen [origin] named screenName. */
public abstract class WidgetLayout<P>(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    /** The space above and below the widget in its collection. */
    public open val verticalMargin: Int = 0

    public abstract fun bind(params: P, screenName: String, origin: Fragment)
}

/** Why a widget cannot be shown. */
public sealed class WidgetException(message: String) : Exception(message) {
    public class MissingParameters : WidgetException("The widget has no parameters")

    public class InvalidParameters(json: JsonElement) : WidgetException("The widget's parameters do not fit it: $json")
}

/** A widget's event, such as a tap, with its parameters. */
public class WidgetMetricEvent(
    private val label: MetricEvent,
    private val parameters: Map<ParameterName, String>,
) : MetricsTracker {
    override fun send(provider: MappedProvider) {
        provider.logEvent(label, parameters)
    }
}
