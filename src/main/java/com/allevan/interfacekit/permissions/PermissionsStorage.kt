/*
 * Persists the set of permissions already asked for, as a JSON string in a scoped local storage
 * named "permissions". The askedPermissions delegate gets a loader factory and a saver factory.
 * Each factory receives the storage key and container and returns the function that reads or
 * writes that one entry. Loading decodes the stored string, falls back to the options when nothing
 * is stored and passes the result through a selector. Saving encodes the set under the same key,
 * and both resolve their Json instance from the current zone context at each call.
 */
package com.allevan.interfacekit.permissions

import com.allevan.core.data.ContentConfiguration
import com.allevan.core.localstorage.LocalStorageContainer
import com.allevan.core.localstorage.LocalStorageProperty
import com.allevan.core.localstorage.LocalStoragePropertyDelegate
import com.allevan.core.localstorage.ScopedLocalStorage
import com.allevan.core.localstorage.StorageKey
import com.allevan.core.localstorage.UrlSubstitutor
import com.allevan.interfacekit.common.CommonContext
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.resolver.requireInstance
import com.allevan.toolkit.logging.logDebug
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal class PermissionsStorage(parent: CommonContext) : ScopedLocalStorage("permissions", parent) {

    /**
     * The options are an empty set, so an entry that was never written loads as an empty set.
     */
    val askedPermissions: LocalStorageProperty<Set<String>> by LocalStoragePropertyDelegate<Set<String>>(
        null,
        PermissionsLoaderFactory(DefaultPermissionsSelector, emptySet()),
        PermissionsSaverFactory,
    )

    // Returns the loaded value unchanged.
    object DefaultPermissionsSelector: (UrlSubstitutor, Set<String>, Set<String>) -> Set<String> {
        override fun invoke(
            substitutor: UrlSubstitutor,
            options: Set<String>,
            storedValue: Set<String>
        ): Set<String> = storedValue
    }

    class PermissionsLoaderFactory(
        private val selector: DefaultPermissionsSelector,
        private val options: Set<String>,
    ) : (StorageKey, LocalStorageContainer) -> () -> Set<String> {

        /**
         * Builds a fresh loader for each key and container, sharing this factory's selector and
         * options.
         */
        override fun invoke(key: StorageKey, storage: LocalStorageContainer): () -> Set<String> {
            return PermissionsLoader(key, storage, selector, options)
        }

        class PermissionsLoader(
            private val key: StorageKey,
            private val storage: LocalStorageContainer,
            private val selector: DefaultPermissionsSelector,
            private val options: Set<String>,
        ) : (() -> Set<String>) {
            override fun invoke(): Set<String> {
                // The "@" key stands for the project-wide storage.
                val name = if (key.name == "@") "project" else key.name
                // Built only to be passed to the selector, which by default ignores it.
                val substitutor = UrlSubstitutor(name, storage)

                // A null result means nothing was stored for this key, so the options are used,
                // for example an empty set on first launch.
                val encodedValue = storage.getJSON(key)
                val storedValue: Set<String> = if (encodedValue != null) {
                    // Resolved with no qualifier, anew on every load.
                    val json = requireInstance(
                        appInstance().resolve(Json::class, Unit, Parameters())
                    )
                    try {
                        json.decodeFromString<Set<String>>(encodedValue) ?: options
                    } catch (exception: SerializationException) {
                        appInstance().logger.logDebug(
                            "String decoding of ${ContentConfiguration.Companion::class.java} went wrong: ${exception.message}"
                        )
                        // The failure is logged and rethrown, so a corrupt stored string makes the
                        // load fail instead of falling back to the options.
                        throw exception
                    }
                } else {
                    options
                }

                // With DefaultPermissionsSelector this is storedValue as decoded, so a stored set
                // of two permissions comes back as those same two.
                return selector(substitutor, options, storedValue)
            }
        }
    }

    object PermissionsSaverFactory : (StorageKey, LocalStorageContainer) -> (Set<String>) -> Unit {
        override fun invoke(key: StorageKey, storage: LocalStorageContainer): (Set<String>) -> Unit {
            // Hands back a bound reference to save, so the delegate sees only a plain function of
            // the set.
            return PermissionsSaver(storage, key)::save
        }

        class PermissionsSaver(
            private val storage: LocalStorageContainer,
            private val key: StorageKey,
        ) {
            fun save(permissions: Set<String>) {
                // Resolved with the "localStorage" qualifier on every save and used only as a
                // StringFormat.
                val json = requireInstance(
                    appInstance().resolve(Json::class, "localStorage", Parameters())
                )
                // Overwrites the whole entry, so the stored set is replaced, not merged; callers
                // must pass every permission they want kept.
                storage.setJSON(key, json.encodeToString(permissions))
            }
        }
    }
}
