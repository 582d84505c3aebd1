/*
 * Persists a map from redirection hash to geo map layout data as a JSON string in a local storage
 * scope named geoMapLayoutData, nested under the given layout storage. A delegate-backed property
 * decodes the stored string on read and falls back to an empty map when nothing is stored. On
 * write it encodes the whole map again. putLayoutData is a read-modify-write over that property.
 */
package com.allevan.maps.geomap.ui

import com.allevan.core.data.ContentConfiguration
import com.allevan.core.localstorage.LocalStorageContainer
import com.allevan.core.localstorage.LocalStorageProperty
import com.allevan.core.localstorage.LocalStoragePropertyDelegate
import com.allevan.core.localstorage.ScopedLocalStorage
import com.allevan.core.localstorage.StorageKey
import com.allevan.core.localstorage.UrlSubstitutor
import com.allevan.interfacekit.navigation.layout.LayoutStorage
import com.allevan.interfacekit.navigation.layout.RedirectionHash
import com.allevan.maps.geomap.GeoMapLayoutData
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.resolver.requireInstance
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.logging.logError
import kotlinx.serialization.SerializationException
import kotlinx.serialization.StringFormat
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal class GeoMapLayoutStorage internal constructor(parent: LayoutStorage) : ScopedLocalStorage("geoMapLayoutData", parent) {
    val data: LocalStorageProperty<Map<RedirectionHash, GeoMapLayoutData>> by run<LocalStoragePropertyDelegate<Map<RedirectionHash, GeoMapLayoutData>>> {
        val defaultValue = emptyMap<RedirectionHash, GeoMapLayoutData>()
        // The decoded (or default) value is returned unchanged
        val transform: (UrlSubstitutor, Map<RedirectionHash, GeoMapLayoutData>, Map<RedirectionHash, GeoMapLayoutData>) -> Map<RedirectionHash, GeoMapLayoutData> =
            { _, _, value -> value }
        LocalStoragePropertyDelegate(
            null,
            { key: StorageKey, container: LocalStorageContainer ->
                {
                    // "@" stands for the project-wide namespace
                    val namespace = if (key.name == "@") "project" else key.name
                    val scope = UrlSubstitutor(namespace, container)
                    // A null string means nothing has been stored yet, which yields the empty
                    // default map.
                    val stored = container.getJSON(key)
                    val decoded = if (stored != null) {
                        // Reading resolves the Json instance with a Unit qualifier, while writing
                        // resolves it with the "localStorage" qualifier.
                        val json: Json = requireInstance(appInstance().resolve(Json::class, Unit, Parameters()))
                        try {
                            json.decodeFromString<Map<RedirectionHash, GeoMapLayoutData>>(stored)
                        } catch (exception: SerializationException) {
                            // The exception is logged and then rethrown, so a corrupt stored
                            // string makes the read fail rather than fall back to the empty
                            // default.
                            appInstance().logger.logError("String decoding of ${ContentConfiguration.Companion.javaClass} went wrong: ${exception.message}")
                            throw exception
                        }
                    } else {
                        defaultValue
                    }
                    transform(scope, defaultValue, decoded)
                }
            },
            { key: StorageKey, container: LocalStorageContainer ->
                { value: Map<RedirectionHash, GeoMapLayoutData> ->
                    val format: StringFormat = requireInstance(appInstance().resolve(Json::class, "localStorage", Parameters()))
                    // The entire map is written on each assignment, so every write replaces the
                    // previous string in full.
                    container.setJSON(key, format.encodeToString(value))
                }
            },
        )
    }

    fun putLayoutData(key: RedirectionHash, value: GeoMapLayoutData) {
        // Map plus pair returns a new map in which an existing key is overwritten, for example
        // {a→x} + (a→y) gives {a→y}; the result is then assigned back, which triggers the
        // encode-and-store path.
        data.set(data.get() + (key to value))
    }
}
