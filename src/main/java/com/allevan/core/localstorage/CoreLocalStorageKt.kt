/*
 * Adds an extension that builds core-scoped storage for a project.
 */
package com.allevan.core.localstorage

fun ProjectStorage.core(): CoreLocalStorage = CoreLocalStorage(this)
