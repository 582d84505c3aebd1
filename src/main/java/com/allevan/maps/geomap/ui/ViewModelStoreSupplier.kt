/*
 * Returns the view model store of the provider's value, which is cast to ViewModelStoreOwner on
 * each call and throws ClassCastException otherwise.
 */
package com.allevan.maps.geomap.ui

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreSupplier(private val provider: () -> Any) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore = (provider.invoke() as ViewModelStoreOwner).viewModelStore
}
