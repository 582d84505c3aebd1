/*
 * Keeps two notification settings in the "notification" storage scope: a registration flag and an
 * optional push token. Each is a LocalStorageProperty built from a LocalStoragePropertyDelegate
 * that gets a reader factory and a writer factory, both taking the StorageKey and
 * LocalStorageContainer. The reader fetches the raw string, decodes it as JSON with the resolver's
 * default Json, and passes the result through a resolve step that returns it unchanged. The writer
 * encodes the new value with the Json bound under "localStorage" and stores the text under the
 * same key.
 */
package com.allevan.core.notification.localstorage

import com.allevan.core.data.ContentConfiguration
import com.allevan.core.localstorage.LocalStorageContainer
import com.allevan.core.localstorage.LocalStorageParent
import com.allevan.core.localstorage.LocalStorageProperty
import com.allevan.core.localstorage.LocalStoragePropertyDelegate
import com.allevan.core.localstorage.ScopedLocalStorage
import com.allevan.core.localstorage.StorageKey
import com.allevan.core.localstorage.UrlSubstitutor
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.resolver.requireInstance
import com.allevan.toolkit.logging.logError
import kotlinx.serialization.SerializationException
import kotlinx.serialization.StringFormat
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Both properties below are stored under the "notification" scope of the given parent.
 */
class NotificationLocalStorage(parent: LocalStorageParent) :
    ScopedLocalStorage("notification", parent) {

    /**
     * A missing entry reads as false, and stored JSON text true reads as true.
     */
    internal val isRegistered: LocalStorageProperty<Boolean> by run<LocalStoragePropertyDelegate<Boolean>> {
        val defaultValue = false
        // Keeps the stored value as it is.
        val resolve: (UrlSubstitutor, Boolean, Boolean) -> Boolean = { _, _, value -> value }
        LocalStoragePropertyDelegate<Boolean>(
            null,
            { key: StorageKey, container: LocalStorageContainer ->
                {
                    // The root key "@" stands for the project scope.
                    val substitutor = UrlSubstitutor(if (key.name == "@") "project" else key.name, container)
                    // A null read means nothing is stored under this key, so the default is used
                    // without decoding.
                    val stored = container.getJSON(key)
                    val value = if (stored != null) {
                        // The Json is looked up through the resolver on every read and is not
                        // cached.
                        val json: Json = requireInstance(
                            appInstance().resolve(Json::class, Unit, Parameters())
                        )
                        val decoded: Boolean? = try {
                            json.decodeFromString<Boolean>(stored)
                        } catch (e: SerializationException) {
                            appInstance().logger.logError(
                                "String decoding of ${ContentConfiguration.Companion.javaClass} went wrong: ${e.message}"
                            )
                            // A decoding failure is logged and then rethrown, so a malformed
                            // stored value reaches the caller instead of falling back to the
                            // default.
                            throw e
                        }
                        decoded ?: defaultValue
                    } else {
                        defaultValue
                    }
                    resolve(substitutor, defaultValue, value)
                }
            },
            { key: StorageKey, container: LocalStorageContainer ->
                { newValue: Boolean ->
                    val format: StringFormat = requireInstance(
                        appInstance().resolve(Json::class, "localStorage", Parameters())
                    )
                    // Encoding uses the Json bound under the "localStorage" qualifier, while reads
                    // use the one resolved with Unit.
                    container.setJSON(key, format.encodeToString<Boolean>(newValue))
                }
            },
        )
    }

    /**
     * This is an optional token that reads as null when nothing is stored.
     */
    internal val firebaseToken: LocalStorageProperty<String?> by run<LocalStoragePropertyDelegate<String?>> {
        val defaultValue: String? = null
        // Keeps the stored value as it is.
        val resolve: (UrlSubstitutor, String?, String?) -> String? = { _, _, value -> value }
        LocalStoragePropertyDelegate<String?>(
            null,
            { key: StorageKey, container: LocalStorageContainer ->
                {
                    // The root key "@" stands for the project scope.
                    val substitutor = UrlSubstitutor(if (key.name == "@") "project" else key.name, container)
                    val stored = container.getJSON(key)
                    val value = if (stored != null) {
                        val json: Json = requireInstance(
                            appInstance().resolve(Json::class, Unit, Parameters())
                        )
                        val decoded: String? = try {
                            // Decoding as a nullable String accepts the JSON null literal as well
                            // as a quoted string, so stored text "abc" in quotes gives abc.
                            json.decodeFromString<String?>(stored)
                        } catch (e: SerializationException) {
                            appInstance().logger.logError(
                                "String decoding of ${ContentConfiguration.Companion.javaClass} went wrong: ${e.message}"
                            )
                            throw e
                        }
                        // The fallback is null here, so a decoded null cannot be told apart from
                        // the default.
                        decoded ?: defaultValue
                    } else {
                        defaultValue
                    }
                    resolve(substitutor, defaultValue, value)
                }
            },
            { key: StorageKey, container: LocalStorageContainer ->
                { newValue: String? ->
                    val format: StringFormat = requireInstance(
                        appInstance().resolve(Json::class, "localStorage", Parameters())
                    )
                    // A null newValue is encoded as the JSON literal null before writing, and it
                    // reads back as null.
                    container.setJSON(key, format.encodeToString<String?>(newValue))
                }
            },
        )
    }
}
