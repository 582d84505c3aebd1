package com.allevan.core.metrics.provider

/**
 * Provider to be used in analytics.
 */
public interface AnalyticsProvider {
    /**
     * Name of the provider that needs to be UNIQUE. Check
     * [ProviderName] to find the current available names.
     */
    public val name: ProviderName

    /**
     * Enables the provider to start sending events and/or to start collecting data.
     */
    public fun enable()

    /**
     * Disables the provider from sending events and/or collecting data at all.
     */
    public fun disable()
}
