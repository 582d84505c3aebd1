package com.allevan.core.metrics

import com.allevan.toolkit.di.resolver.BindingKey
import kotlin.reflect.KClass

/** A screen as the metrics name it: its [name] and its class, the brand of screen that it is. */
public class Screen(brand: String, screenName: String) {
    public val name: String = screenName
    public val screenClass: String = brand

    public companion object
}

/** Selects the binding keys of [type] (or, with [includeSubtypes], of its subtypes) that [filter] accepts. */
internal class BindingKeyFilter(
    private val includeSubtypes: Boolean,
    private val type: KClass<*>,
    private val filter: (BindingKey) -> Boolean,
) : (BindingKey) -> Boolean {
    override fun invoke(key: BindingKey): Boolean =
        (key.type == type || includeSubtypes && type.java.isAssignableFrom(key.type.java)) && filter(key)
}

/** Mapped providers are the ones bound under their provider's name. */
internal object MappedProviderFilter : (BindingKey) -> Boolean {
    override fun invoke(key: BindingKey): Boolean = key.qualifier != Unit
}
