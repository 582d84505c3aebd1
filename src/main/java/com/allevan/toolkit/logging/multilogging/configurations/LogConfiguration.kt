/*
 * Configurations are the logger's destinations. The Logcat one maps each priority to Android's
 * level and writes one entry per message.
 */
package com.allevan.toolkit.logging.multilogging.configurations

import android.util.Log
import com.allevan.toolkit.logging.LogPriority

/** One destination of the logger's messages. */
public abstract class LogConfiguration {
    public abstract fun log(priority: LogPriority, message: String, tag: String?, throwable: Throwable?)
}

/** Writes to Android's log. */
public class LogcatConfiguration : LogConfiguration() {
    override fun log(priority: LogPriority, message: String, tag: String?, throwable: Throwable?) {
        val level = when (priority) {
            LogPriority.DEBUG -> Log.DEBUG
            LogPriority.INFO -> Log.INFO
            LogPriority.WARNING -> Log.WARN
            LogPriority.ERROR -> Log.ERROR
        }
        // A null tag falls back to "Toolkit". A throwable's stack trace is appended after a
        // newline within the same entry.
        Log.println(level, tag ?: "Toolkit", if (throwable == null) message else message + "\n" + Log.getStackTraceString(throwable))
    }
}
