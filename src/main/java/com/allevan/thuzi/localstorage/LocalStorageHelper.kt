package com.allevan.thuzi.localstorage

import com.allevan.core.localstorage.LocalStorageParent
import com.allevan.core.localstorage.LocalStorageProperty
import com.allevan.core.localstorage.LocalStoragePropertyDelegate
import com.allevan.core.localstorage.ProjectStorage
import com.allevan.core.localstorage.ScopedLocalStorage
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/** The survey service's part of a project's storage: the attendee's cache. */
class LocalStorageHelper private constructor(projectStorage: ProjectStorage) : ScopedLocalStorage("thuzi", projectStorage) {
    val cache = Cache(this)

    /** The attendee: the device's mobile id on the survey site, null when there is none. */
    class Cache(parent: LocalStorageParent) : ScopedLocalStorage("cache", parent) {
        private val mobileIdProperty: LocalStorageProperty<String?> by LocalStoragePropertyDelegate(
            "mobileId",
            { key, container -> { container.getJSON(key)?.let { Json.decodeFromString<String?>(it) } } },
            { key, container -> { id -> container.setJSON(key, Json.encodeToString(id)) } },
        )

        val mobileId: String? get() = mobileIdProperty.get()

        fun clear() = mobileIdProperty.set(null)
    }

    companion object {
        fun of(projectStorage: ProjectStorage) = LocalStorageHelper(projectStorage)
    }
}
