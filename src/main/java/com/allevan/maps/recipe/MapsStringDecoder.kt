/*
 * Turns maps content text into a MapsConfiguration using the Json instance resolved from the
 * default zone.
 */
package com.allevan.maps.recipe

import com.allevan.core.data.ContentConfiguration
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.resolver.get
import com.allevan.toolkit.logging.logError
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

public class MapsStringDecoder(private val decoder: ContentConfiguration.Companion): (String) -> MapsConfiguration {

    override fun invoke(string: String): MapsConfiguration {
        val json = appInstance().get<Json>()
        return try {
            json.decodeFromString<MapsConfiguration>(string)
        } catch (e: SerializationException) {
            appInstance().logger.logError("String decoding of ${decoder::class.java} went wrong: ${e.message}")
            throw e
        }
    }
}
