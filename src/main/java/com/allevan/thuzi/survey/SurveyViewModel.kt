/*
 * Holds the survey's mobile-id cookie and attendee access; the fragment scopes one instance to its
 * activity, sets the cookie before loading, and clears the attendee on destroy.
 */
package com.allevan.thuzi.survey

import android.webkit.CookieManager
import android.webkit.ValueCallback
import androidx.lifecycle.ViewModel
import com.allevan.core.localstorage.UrlSubstitutor
import com.allevan.thuzi.localstorage.LocalStorageHelper
import com.allevan.thuzi.services.attendee.AttendeeService

internal class SurveyViewModel(
    localStorage: UrlSubstitutor,
    private val attendeeService: AttendeeService,
) : ViewModel(){

    /**
     * Built once at construction from the cached mobileId, so later changes to that cache do not
     * reach this cookie.
     */
    private val mobileCookie = "mobile=" + LocalStorageHelper.of(localStorage.projectStorage).cache.mobileId + "; path=/; Secure;"

    fun setCookie(url: String, callBack: ValueCallback<Boolean>) = CookieManager.getInstance().setCookie(url, mobileCookie, callBack)

    fun clearAttendee() {
        attendeeService.clear()
    }
}
