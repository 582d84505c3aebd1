/*
 * Sends log output to Firebase Crashlytics, at every priority, and also records any attached
 * throwable as an exception.
 */
package com.allevan.core.metrics.crashlytics

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.allevan.toolkit.logging.LogPriority
import com.allevan.toolkit.logging.multilogging.configurations.LogConfiguration

public class CrashlyticsLogger : LogConfiguration() {
    override fun log(priority: LogPriority, message: String, tag: String?, throwable: Throwable?) {
        // The tag is joined with no separator: tag "Net" and message "timeout" give "Nettimeout".
        // A null tag adds nothing.
        FirebaseCrashlytics.getInstance().log((tag ?: "") + message)
        if (throwable != null) {
            FirebaseCrashlytics.getInstance().recordException(throwable)
        }
    }
}
