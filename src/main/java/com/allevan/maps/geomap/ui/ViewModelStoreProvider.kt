/*
 * Fetches the provider's value on every call and casts it to ViewModelStoreOwner, throwing
 * ClassCastException when it is not one.
 */
package com.allevan.maps.geomap.ui

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreProvider(private val provider: () -> Any) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore = (provider.invoke() as ViewModelStoreOwner).viewModelStore
}
