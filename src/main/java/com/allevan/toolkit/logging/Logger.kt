/*
 * Logger fans each message out to its configurations in their given order. The extension functions
 * only fix the priority, and none of them passes a tag.
 */
package com.allevan.toolkit.logging

import com.allevan.toolkit.logging.multilogging.configurations.LogConfiguration

public enum class LogPriority { DEBUG, INFO, WARNING, ERROR }

/** Hands every message to each of its configurations. */
public class Logger(private vararg val configurations: LogConfiguration) {
    /**
     * With no configurations, a message goes nowhere.
     */
    public fun write(priority: LogPriority, message: String, tag: String? = null, throwable: Throwable? = null) {
        configurations.forEach { it.log(priority, message, tag, throwable) }
    }
}

public fun Logger.logDebug(message: String): Unit = write(LogPriority.DEBUG, message)

public fun Logger.log(message: String, throwable: Throwable? = null): Unit = write(LogPriority.INFO, message, throwable = throwable)

public fun Logger.logWarning(message: String, throwable: Throwable? = null): Unit = write(LogPriority.WARNING, message, throwable = throwable)

public fun Logger.logError(message: String, throwable: Throwable? = null): Unit = write(LogPriority.ERROR, message, throwable = throwable)
