package com.allevan.interfacekit.tabBar

import com.allevan.interfacekit.navigation.layout.LayoutStorage

/**
 * Access point to the tab bar layout entry.
 */
internal fun LayoutStorage.tabBar() = TabBarLayoutDataStorage(this)
