/*
 * Persists the tab bar layout entries as a single map from RedirectionHash to TabBarLayoutData.
 * The map lives in a scoped storage named "tabBarLayoutData" under a LayoutStorage parent and is
 * loaded and saved through the loader and saver factories.
 */
package com.allevan.interfacekit.tabBar

import com.allevan.core.localstorage.LocalStorageProperty
import com.allevan.core.localstorage.LocalStoragePropertyDelegate
import com.allevan.core.localstorage.ScopedLocalStorage
import com.allevan.interfacekit.navigation.layout.LayoutStorage
import com.allevan.interfacekit.navigation.layout.RedirectionHash

/**
 * Local storage of the tab bar layout data, keyed by redirection hash.
 */
internal class TabBarLayoutDataStorage(parent: LayoutStorage): ScopedLocalStorage("tabBarLayoutData", parent) {
    val data: LocalStorageProperty<Map<RedirectionHash, TabBarLayoutData>> by LocalStoragePropertyDelegate(
        null,
        TabBarLayoutDataLoaderFactory(merger = TabBarLayoutDataMerger::merge, defaultValue = emptyMap())::invoke,
        TabBarLayoutDataSaverFactory::invoke
    )

    fun put(key: RedirectionHash, value: TabBarLayoutData) {
        // This reads the whole map, adds the pair and writes the whole map back. An existing key
        // has its value replaced.
        data.set(data.get() + (key to value))
    }
}
