/*
 * Builds the loading function for the tab bar layout map. The returned lambda reads the raw string
 * for a storage key and decodes it as a map from RedirectionHash to TabBarLayoutData. It falls
 * back to the default map when nothing is stored, then passes the default and loaded maps to the
 * merger.
 */
package com.allevan.interfacekit.tabBar

import com.allevan.core.data.ContentConfiguration
import com.allevan.core.localstorage.LocalStorageContainer
import com.allevan.core.localstorage.StorageKey
import com.allevan.core.localstorage.UrlSubstitutor
import com.allevan.interfacekit.navigation.layout.RedirectionHash
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.resolver.requireInstance
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.logging.logError
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Method to load the tab bar layout entry.
 * Will return the one for given key and merge it with the default value.
 */
internal class TabBarLayoutDataLoaderFactory(
    private val merger: (UrlSubstitutor, Map<RedirectionHash, TabBarLayoutData>, Map<RedirectionHash, TabBarLayoutData>) -> Map<RedirectionHash, TabBarLayoutData>,
    private val defaultValue: Map<RedirectionHash, TabBarLayoutData>
) {
    /**
     * Calling invoke reads nothing; the read and decode happen each time the returned lambda runs.
     */
    operator fun invoke(key: StorageKey, container: LocalStorageContainer): () -> Map<RedirectionHash, TabBarLayoutData> {
        return {
            // A key named "@" gets a substitutor scoped to "project", and any other key name is
            // used as the scope unchanged.
            val substitutor = UrlSubstitutor(if (key.name == "@") "project" else key.name, container)
            val stored = container.getJSON(key)
            val loadedValue = stored?.let { string ->
                val json: Json = requireInstance(appInstance().resolve(Json::class, Unit, Parameters()))
                // A stored string that fails to decode is logged and the exception rethrown, so it
                // is never silently replaced by the default.
                try {
                    json.decodeFromString<Map<RedirectionHash, TabBarLayoutData>>(string)
                } catch (exception: SerializationException) {
                    appInstance().logger.logError(
                        "String decoding of ${ContentConfiguration.Companion.javaClass} went wrong: ${exception.message}"
                    )
                    throw exception
                }
            }

            val result = loadedValue ?: defaultValue
            // With TabBarLayoutDataMerger, the merger returns result as is. A stored map {h→d}
            // loads as {h→d}, and with no stored string the load returns the empty default.
            merger(substitutor, defaultValue, result)
        }
    }
}
