/*
 * Keeps bindings in a concurrent map keyed by type and qualifier, storing a null qualifier as Unit
 * so that null and Unit reach the same entry. A PROVIDER entry runs its factory on every resolve.
 * A SINGLETON entry builds its instance once and caches it on the entry. Binding the same key
 * again replaces the entry and drops any cached instance.
 */
package com.allevan.toolkit.di.container

import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.binding.Registrar
import com.allevan.toolkit.di.resolver.BindingKey
import com.allevan.toolkit.di.resolver.Resolver
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

/** SINGLETON: one instance shared by every resolve; PROVIDER: a new instance per resolve. */
public enum class Scope { SINGLETON, PROVIDER }

/** The dependency container: bindings by type and qualifier, resolved with their parameters. */
public open class Container : Registrar, Resolver {

    /**
     * The factory runs with this container as its Resolver receiver, so it can resolve its own
     * dependencies.
     */
    private class Entry(val scope: Scope, val factory: Resolver.(Parameters) -> Any) {
        /**
         * Volatile so that a thread reading outside the lock sees the instance written inside it.
         */
        @Volatile var instance: Any? = null
    }

    private val entries = ConcurrentHashMap<BindingKey, Entry>()

    override fun <T : Any> bind(type: KClass<T>, scope: Scope, qualifier: Any?, factory: Resolver.(Parameters) -> T) {
        entries[BindingKey(type, qualifier ?: Unit)] = Entry(scope, factory)
    }

    override fun <T : Any> register(instance: T) {
        // Keyed by the runtime class, so a resolve of a supertype or interface does not find this
        // instance.
        entries[BindingKey(instance::class, Unit)] = Entry(Scope.SINGLETON) { instance }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> resolve(type: KClass<T>, qualifier: Any?, parameters: Parameters): T? {
        val entry = entries[BindingKey(type, qualifier ?: Unit)] ?: return null
        if (entry.scope == Scope.PROVIDER) return entry.factory(this, parameters) as T
        // Double-checked locking on the entry. Only the first resolve's parameters reach the
        // factory, and later parameters are ignored.
        return (entry.instance ?: synchronized(entry) {
            entry.instance ?: entry.factory(this, parameters).also { entry.instance = it }
        }) as T
    }

    /**
     * Returns a list that is built when called, not a live view.
     */
    override fun findBindingKeys(filter: (BindingKey) -> Boolean): Iterable<BindingKey> = entries.keys.filter(filter)
}
