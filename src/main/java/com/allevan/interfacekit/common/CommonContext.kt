package com.allevan.interfacekit.common

import com.allevan.core.localstorage.ProjectStorage
import com.allevan.core.localstorage.ScopedLocalStorage

/** The interface kit's part of a project's storage. */
public class CommonContext(parent: ProjectStorage) : ScopedLocalStorage("interfaceKit", parent)

public fun ProjectStorage.interfaceKit(): CommonContext = CommonContext(this)
