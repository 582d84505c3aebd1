/*
 * Holds a title for each analytics provider, with one entry under the default provider name that
 * serves as the fallback. Providers register their own spellings through putTitle, and titleFor
 * resolves them.
 */
package com.allevan.core.metrics.labels

import com.allevan.core.metrics.provider.ProviderName
import com.allevan.core.metrics.provider.default

public open class ProviderLabels(defaultName: String?) {

    private val titles: MutableMap<ProviderName, Label> = mutableMapOf(
        ProviderName.default() to label(defaultName)
    )

    public fun titleFor(provider: ProviderName): String? {
        // The default entry is used only when the provider has no entry at all. A provider
        // registered with a null name keeps an EmptyLabel, so it gets null instead of the default
        // title.
        val label = titles[provider] ?: titles[ProviderName.default()]
        return label?.getTitle()
    }

    public fun putTitle(provider: ProviderName, name: String?) {
        titles[provider] = label(name)
    }

    public interface Label {
        public fun getTitle(): String?
    }

    private companion object {
        /**
         * A null name becomes the shared EmptyLabel, so a null default makes every provider
         * without its own entry resolve to null.
         */
        fun label(name: String?): Label = if (name != null) Name(name) else EmptyLabel
    }

    private data class Name(val name: String) : Label {
        override fun getTitle() = name
    }

    private object EmptyLabel : Label {
        override fun getTitle(): String? = null
    }
}
