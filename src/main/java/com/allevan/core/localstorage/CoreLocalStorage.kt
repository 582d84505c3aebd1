package com.allevan.core.localstorage

/**
 * Local storage scoped under "core" within a project's storage.
 */
class CoreLocalStorage(parent: ProjectStorage) : ScopedLocalStorage("core", parent)

/*
 * Adds an extension that builds core-scoped storage for a project.
 */
fun ProjectStorage.core(): CoreLocalStorage = CoreLocalStorage(this)
