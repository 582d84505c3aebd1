package com.allevan.toolkit.di.resolver

import com.allevan.toolkit.di.binding.Parameters
import kotlin.reflect.KClass

/** A registered binding's type and qualifier. */
public data class BindingKey(val type: KClass<*>, val qualifier: Any?)

/** Resolves a type under a qualifier, or null when nothing is bound there. */
public interface Resolver {
    public fun <T : Any> resolve(type: KClass<T>, qualifier: Any?, parameters: Parameters): T?

    public fun findBindingKeys(filter: (BindingKey) -> Boolean): Iterable<BindingKey>
}

/** Thrown when a required binding is missing. */
public class MissingBindingException(message: String) : IllegalStateException(message)

/** The resolved instance, or a [MissingBindingException] when the binding is missing. */
public fun <T : Any> requireInstance(resolved: T?): T =
    resolved ?: throw MissingBindingException("No binding was found for the requested type")

/** Resolves [T] under [qualifier] with no parameters, or throws when it is missing. */
public inline fun <reified T : Any> Resolver.get(qualifier: Any? = Unit): T =
    resolve(T::class, qualifier, Parameters()) ?: throw MissingBindingException("No binding for ${T::class.java.name} ($qualifier)")

/** Resolves lazily: on first use, or throws then when it is missing. */
public inline fun <reified T : Any> Resolver.inject(qualifier: Any? = Unit): Lazy<T> = lazy { get<T>(qualifier) }

/** Resolves [type] anew on every [get]. */
public class LazyResolver<T : Any>(
    private val type: KClass<T>,
    private val resolver: Resolver,
    private val qualifier: Any?,
) {
    public fun get(): T = requireInstance(resolver.resolve(type, qualifier, Parameters()))
}
