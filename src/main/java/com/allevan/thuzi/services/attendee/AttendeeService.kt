package com.allevan.thuzi.services.attendee

import com.allevan.core.localstorage.UrlSubstitutor
import com.allevan.thuzi.localstorage.LocalStorageHelper

/** The survey site's attendee on this device, as the project's storage keeps it. */
class AttendeeService(private val localStorage: UrlSubstitutor) {
    /** Forgets the attendee. */
    fun clear() = LocalStorageHelper.of(localStorage.projectStorage).cache.clear()
}
