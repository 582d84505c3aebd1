/*
 * Metrics event for a permission request, logged with the requested permission as its single
 * parameter.
 */
package com.allevan.interfacekit.metrics

import com.allevan.core.metrics.labels.MetricEvent
import com.allevan.core.metrics.labels.MetricsTracker
import com.allevan.core.metrics.labels.ParameterName
import com.allevan.core.metrics.provider.MappedProvider

/**
 * The event and parameter labels are file-level values that every send reuses.
 */
private val permissionRequested = MetricEvent("permission request")
private val permissionName = ParameterName("permission")

/** The app asks for [permission]. */
public class PermissionRequestEvent(private val permission: String) : MetricsTracker {
    override fun send(provider: MappedProvider) {
        provider.logEvent(permissionRequested, mapOf(permissionName to permission))
    }
}
