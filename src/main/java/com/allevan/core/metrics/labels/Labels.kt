package com.allevan.core.metrics.labels

import com.allevan.core.metrics.provider.MappedProvider

/** An event's name, per analytics provider. */
public class MetricEvent(defaultName: String?) : ProviderLabels(defaultName) {
    public companion object
}

/** An event parameter's name, per analytics provider. */
public class ParameterName(defaultName: String?) : ProviderLabels(defaultName) {
    public companion object
}

/** Something to report: it logs itself to each provider that it is sent to. */
public interface MetricsTracker {
    public fun send(provider: MappedProvider)
}

internal object ItemIdLabelFactory : () -> ParameterName {
    override fun invoke(): ParameterName = ParameterName("item id")
}

internal object ItemNameLabelFactory : () -> ParameterName {
    override fun invoke(): ParameterName = ParameterName("item name")
}

internal object ItemCategoryLabelFactory : () -> ParameterName {
    override fun invoke(): ParameterName = ParameterName("item category")
}

internal object ScreenClassLabelFactory : () -> ParameterName {
    override fun invoke(): ParameterName = ParameterName("screen class")
}
