package com.allevan.core.localstorage

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KProperty
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Keeps JSON text under storage keys; writing "null" removes the key. */
public interface LocalStorageContainer {
    public fun getJSON(key: StorageKey): String?

    public fun setJSON(key: StorageKey, json: String)

    public operator fun contains(key: StorageKey): Boolean = getJSON(key) != null
}

/** A stored value's key: its project ([name], "@" for the current one) and the path below it. */
public data class StorageKey(val name: String, val path: List<String> = emptyList()) {
    /** This key with "@" replaced by the project [prefix]. */
    public fun inScope(prefix: String): StorageKey = if (name == "@") copy(name = prefix) else this

    public fun child(segment: String): StorageKey = copy(path = path + segment)

    override fun toString(): String = (listOf(name) + path).joinToString("/")
}

/** Anything that holds a storage container. */
public interface LocalStorageHolder {
    public val container: LocalStorageContainer
}

/** A level of storage under which scoped storages and properties keep their keys. */
public interface LocalStorageParent : LocalStorageHolder {
    public fun prefix(): StorageKey
}

/** The storage of one project. */
public class ProjectStorage(private val project: String, override val container: LocalStorageContainer) : LocalStorageParent {
    override fun prefix(): StorageKey = StorageKey(project)
}

/** A named level below [parent]. */
public open class ScopedLocalStorage(private val name: String, private val parent: LocalStorageParent) : LocalStorageParent {
    override val container: LocalStorageContainer get() = parent.container

    override fun prefix(): StorageKey = parent.prefix().child(name)
}

/** The container's values as they are read through a URL's substitutions. */
public class LocalStorageCache(public val container: LocalStorageContainer)

/** A stored value: read anew on each get, written on set, and observed alike through every property of its key. */
public class LocalStorageProperty<T>(
    private val key: StorageKey,
    private val container: LocalStorageContainer,
    private val load: () -> T,
    private val save: (T) -> Unit,
) {
    @Suppress("UNCHECKED_CAST")
    private val flow: MutableStateFlow<T> get() = flows.getOrPut(container to key) { MutableStateFlow(load()) } as MutableStateFlow<T>

    public fun get(): T = load()

    public fun set(value: T) {
        save(value)
        flow.value = value
    }

    public fun observe(): StateFlow<T> = flow.also { it.value = load() }

    private companion object {
        val flows = ConcurrentHashMap<Pair<LocalStorageContainer, StorageKey>, MutableStateFlow<*>>()
    }
}

/**
 * Makes a scoped storage's member a stored property under the owner's prefix and the member's name (or
 * [name]), read and written by the functions that the loader and saver factories give for that key.
 */
public class LocalStoragePropertyDelegate<T>(
    private val name: String?,
    private val loader: (StorageKey, LocalStorageContainer) -> () -> T,
    private val saver: (StorageKey, LocalStorageContainer) -> (T) -> Unit,
) {
    public operator fun getValue(thisRef: LocalStorageParent, property: KProperty<*>): LocalStorageProperty<T> {
        val key = thisRef.prefix().child(name ?: property.name)
        return LocalStorageProperty(key, thisRef.container, loader(key, thisRef.container), saver(key, thisRef.container))
    }
}
