/*
 * Creates a new geo map layout storage under this layout storage on every call.
 */
package com.allevan.maps.geomap.ui

import com.allevan.interfacekit.navigation.layout.LayoutStorage

internal fun LayoutStorage.geoMap(): GeoMapLayoutStorage {
    return GeoMapLayoutStorage(this)
}
