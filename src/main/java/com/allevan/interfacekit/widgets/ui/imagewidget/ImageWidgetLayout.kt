/*
 * Shows one image widget as a styled card that may be tappable. The card's stroke and shadow are
 * set once at construction. bind loads the image, sets or hides its accessibility description,
 * and, when a route is given, attaches a touch listener that records a tap metric and then opens
 * the route.
 */
package com.allevan.interfacekit.widgets.ui.imagewidget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.allevan.core.localization.service.LocalizationService
import com.allevan.core.metrics.labels.MetricEvent
import com.allevan.core.services.Services
import com.allevan.interfacekit.R
import com.allevan.interfacekit.color.InterfaceColors
import com.allevan.interfacekit.databinding.ImageWidgetBinding
import com.allevan.interfacekit.metrics.widgetTap
import com.allevan.interfacekit.ui.GestureTouchListener
import com.allevan.interfacekit.ui.applyShadow
import com.allevan.interfacekit.ui.applyTouchFeedback
import com.allevan.interfacekit.ui.loadImage
import com.allevan.interfacekit.widgets.initializer.ImageWidgetParameters
import com.allevan.interfacekit.widgets.ui.WidgetMetricEvent
import com.allevan.interfacekit.widgets.ui.redirectingwidget.RedirectingWidgetLayout
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.resolver.get

internal open class ImageWidgetLayout(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RedirectingWidgetLayout<ImageWidgetParameters>(context, attrs, defStyleAttr) {

    override val widgetCategory: String = "image_widget"

    /**
     * The binding is inflated into this layout itself, so its views are this widget's own
     * children.
     */
    override val binding: ImageWidgetBinding = ImageWidgetBinding.inflate(LayoutInflater.from(context), this)

    override val verticalMargin: Int = resources.getDimensionPixelSize(R.dimen.widget_vertical_margin)

    // The app instance is captured now, the service itself is resolved on first use
    private val localizationService: LocalizationService by appInstance().let { appInstance ->
        lazy { appInstance.get<LocalizationService>() }
    }

    init {
        // These colours don't depend on the parameters, so they are applied once here rather than
        // on every bind.
        binding.cardView.setStrokeColor(InterfaceColors.widget.card.stroke)
        applyShadow(binding.cardView, InterfaceColors.widget.card.shadow)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun bind(
        params: ImageWidgetParameters,
        screenName: String,
        origin: Fragment,
    ) {
        // The origin's lifecycleScope ties the image load to the lifecycle of the host passed in.
        binding.imageView.loadImage(params.image, origin.lifecycleScope)

        val accessibilityLabel = params.accessibilityLabel
        if (accessibilityLabel != null) {
            // The label is stored as a localization key and resolved here, which is the first
            // point that needs the lazy service.
            binding.imageView.contentDescription = localizationService.localize(accessibilityLabel)
            binding.imageView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
        } else {
            // Images without a label are skipped by accessibility services
            binding.imageView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }

        val route = params.route
        if (route != null) {
            binding.root.apply {
                // The first callback only applies press feedback and returns false. The second
                // handles the tap itself.
                setOnTouchListener(GestureTouchListener(
                    context,
                    { _, event ->
                        applyTouchFeedback(event, this)
                        false
                    },
                    {
                        // The metric is sent before openRoute, so the tap is recorded even if
                        // navigation then leaves this screen.
                        Services.send(
                            appInstance(),
                            WidgetMetricEvent(
                                MetricEvent.widgetTap,
                                collectMetrics(params, screenName),
                            ),
                        )
                        openRoute(route, origin)
                    },
                ))
            }
        } else {
            // Clearing the listener stops a route from an earlier bind of this view from staying
            // tappable.
            binding.root.setOnTouchListener(null)
        }
    }

    override fun getAnalyticsName(params: ImageWidgetParameters): String {
        // The analytics name comes straight from the parameters, with no fallback.
        return params.analytics.name
    }
}
