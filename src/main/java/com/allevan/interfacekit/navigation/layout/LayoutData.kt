/*
 * Creates a new LayoutStorage bound to this context on every call.
 */
package com.allevan.interfacekit.navigation.layout

import com.allevan.interfacekit.common.CommonContext

fun CommonContext.layoutData(): LayoutStorage = LayoutStorage(this)
