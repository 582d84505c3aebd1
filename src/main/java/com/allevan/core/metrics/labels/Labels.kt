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

/*
 * Exposes item parameter names as lazily created shared instances. Each one is built once by its
 * factory object on first access, and every later call returns that same instance.
 */
private val itemIdLabel =
        lazy(ItemIdLabelFactory)
private val itemNameLabel =
        lazy(ItemNameLabelFactory)
private val itemCategoryLabel =
        lazy(ItemCategoryLabelFactory)
private val screenClassLabel =
        lazy(ScreenClassLabelFactory)

public fun ParameterName.Companion.itemId(): ParameterName = itemIdLabel.value
public fun ParameterName.Companion.itemName(): ParameterName = itemNameLabel.value
public fun ParameterName.Companion.itemCategory(): ParameterName = itemCategoryLabel.value
