package com.allevan.core.services

import com.allevan.core.localization.service.LocalizationService
import com.allevan.core.metrics.labels.MetricsTracker
import com.allevan.core.metrics.service.MetricsService
import com.allevan.toolkit.Toolkit
import com.allevan.toolkit.di.resolver.get

/** The services of an app instance, reached from one place. */
public object Services {
    /** Sends a metric to the instance's metrics providers. */
    public fun send(toolkit: Toolkit, tracker: MetricsTracker) {
        toolkit.get<MetricsService>().send(tracker)
    }

    /** The instance's texts. */
    public fun from(toolkit: Toolkit): LocalizationService = toolkit.get()
}
