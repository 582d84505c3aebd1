package com.allevan.toolkit.di.binding

import com.allevan.toolkit.di.container.Scope
import com.allevan.toolkit.di.resolver.Resolver
import kotlin.reflect.KClass

/** The positional arguments that a resolve call hands to a binding's factory. */
public class Parameters(public vararg val values: Any?)

/** Takes bindings: a factory under a type and a qualifier, or a ready instance under its class. */
public interface Registrar {
    public fun <T : Any> bind(type: KClass<T>, scope: Scope, qualifier: Any?, factory: Resolver.(Parameters) -> T)

    public fun <T : Any> register(instance: T)
}
