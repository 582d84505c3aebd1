package com.allevan.core.localstorage

/**
 * Local storage scoped under "core" within a project's storage.
 */
class CoreLocalStorage(parent: ProjectStorage) : ScopedLocalStorage("core", parent)
