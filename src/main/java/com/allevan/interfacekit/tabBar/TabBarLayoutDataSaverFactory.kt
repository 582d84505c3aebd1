/*
 * Builds the save function for the tab bar layout map. The returned lambda encodes the whole map
 * as one string and writes it to the container under the given storage key.
 */
package com.allevan.interfacekit.tabBar

import com.allevan.core.localstorage.LocalStorageContainer
import com.allevan.core.localstorage.StorageKey
import com.allevan.interfacekit.navigation.layout.RedirectionHash
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.resolver.requireInstance
import com.allevan.toolkit.appInstance
import kotlinx.serialization.StringFormat
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Method which will be used to store the layout entry.
 */
internal object TabBarLayoutDataSaverFactory {
    operator fun invoke(key: StorageKey, container: LocalStorageContainer): (Map<RedirectionHash, TabBarLayoutData>) -> Unit {
        return {
            // The format is resolved under the "localStorage" qualifier at every save, rather than
            // once when the saver is built.
            val format: StringFormat = requireInstance(appInstance().resolve(Json::class, "localStorage", Parameters()))
            container.setJSON(key, format.encodeToString(it))
        }
    }
}
