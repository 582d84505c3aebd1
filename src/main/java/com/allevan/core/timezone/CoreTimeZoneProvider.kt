/*
 * Resolves the zone on every call from the current core configuration value, so configuration
 * changes apply without rebuilding the provider.
 */
package com.allevan.core.timezone

import com.allevan.core.recipe.CoreConfiguration
import com.allevan.core.recipe.CoreConfigHolder
import com.allevan.toolkit.appInstance
import java.time.ZoneId

internal class CoreTimeZoneProvider(
    private val coreConfigHolder: CoreConfigHolder,
): TimeZoneProvider {

    // Uses the configured time zone, else the toolkit's default zone
    override fun getZoneId(): ZoneId {
        val configuration: CoreConfiguration? = coreConfigHolder.config.value
        // A configured id that ZoneId.of cannot parse throws DateTimeException instead of falling
        // back.
        return configuration?.timeZone
            ?.let { ZoneId.of(it) }
            ?: appInstance().zoneId()
    }

}
