package com.allevan.interfacekit

import androidx.lifecycle.ViewModel
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.resolver.Resolver

/** A view model's binding: builds it from the container and the screen's arguments. */
public fun interface ViewModelFactory : (Resolver, Parameters) -> ViewModel

/** A function of the container and the arguments, as a binding's factory. */
public class ProviderFactory<T : Any>(private val factory: (Resolver, Parameters) -> T) : (Resolver, Parameters) -> T {
    override fun invoke(resolver: Resolver, parameters: Parameters): T = factory(resolver, parameters)
}
