/*
 * Wraps a ProjectStorage in an EventLocalStorage by passing the receiver itself.
 */
package com.allevan.event.common

import com.allevan.core.localstorage.ProjectStorage

fun ProjectStorage.toEventLocalStorage() = EventLocalStorage(this)
