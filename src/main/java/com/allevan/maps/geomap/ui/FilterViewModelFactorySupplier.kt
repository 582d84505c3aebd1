/*
 * Resolves ViewModelFactory from the default resolver with a Unit qualifier each time it is
 * invoked, returning it as a ViewModelProvider.Factory.
 */
package com.allevan.maps.geomap.ui

import androidx.lifecycle.ViewModelProvider
import com.allevan.interfacekit.ui.ViewModelFactory
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.resolver.requireInstance

internal class FilterViewModelFactorySupplier(
    private val provider: (() -> List<Any?>?)?,
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        // The producer's arguments are passed on to the resolved factory.
        val args = provider?.invoke()?.toTypedArray() ?: emptyArray()
        return requireInstance(appInstance().resolve(ViewModelFactory::class, Unit, Parameters(*args)))
    }
}
