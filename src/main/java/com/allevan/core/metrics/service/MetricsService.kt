package com.allevan.core.metrics.service

import android.app.Activity
import com.allevan.core.metrics.labels.MetricsTracker
import com.allevan.core.metrics.provider.MappedProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Sends the app's metrics to its analytics providers while an activity of the app is started. */
public interface MetricsService {
    public fun onActivityStarted(activity: Activity)

    public fun onActivityStopped(activity: Activity)

    public fun send(tracker: MetricsTracker)
}

public class MetricsServiceImpl(
    private val providers: List<MappedProvider>,
    private val coroutineScope: CoroutineScope,
) : MetricsService {
    private var startedActivities = 0

    /** The first started activity enables the providers. */
    override fun onActivityStarted(activity: Activity) {
        if (startedActivities++ == 0) providers.forEach { it.enable() }
    }

    /** The last stopped activity disables them. */
    override fun onActivityStopped(activity: Activity) {
        if (--startedActivities == 0) providers.forEach { it.disable() }
    }

    override fun send(tracker: MetricsTracker) {
        coroutineScope.launch { providers.forEach(tracker::send) }
    }
}

/** The metrics' store, bound beside the service. */
public class MetricsStore

/** The metadata that the mapped providers share, handed to the screens that supply it. */
public class MappedMetadataService
