/*
 * Scopes local storage under the "layout" key for a given context.
 */
package com.allevan.interfacekit.navigation.layout

import com.allevan.core.localstorage.ScopedLocalStorage
import com.allevan.interfacekit.common.CommonContext

class LayoutStorage(parent: CommonContext) : ScopedLocalStorage("layout", parent)
