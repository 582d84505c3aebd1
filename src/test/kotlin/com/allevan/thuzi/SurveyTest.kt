/*
 * Checks the survey link: a mobile id written to project storage is sent as a cookie when the
 * survey's web page loads, and destroying the activity clears that id. The storage written here
 * and the LocalStorageHelper read at the end share the same project storage instance.
 */
package com.allevan.thuzi

import android.content.Intent
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.WebView
import com.allevan.app.MainActivity
import com.allevan.app.awaitMain
import com.allevan.app.awaitStartContent
import com.allevan.core.localstorage.UrlSubstitutor
import com.allevan.thuzi.localstorage.LocalStorageHelper
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.resolver.get
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SurveyTest {
    @Test
    fun theShippedSurveyLoadsWithTheMobileCookieAndDestroyClearsTheAttendee() {
        awaitStartContent()
        val storage = appInstance().get<UrlSubstitutor>().projectStorage
        // Writes the id as a JSON string under thuzi, cache, mobileId below the project prefix,
        // the path the cache reads mobileId from.
        storage.container.setJSON(storage.prefix().child("thuzi").child("cache").child("mobileId"), "\"m-42\"")
        val url = "https://survey.allevan.example/festival"

        val controller = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("allevan://survey"))).setup()
        var webView: WebView? = null
        // Each poll looks up the web view and keeps it, and the wait ends once it has loaded a
        // URL.
        awaitMain { webView = controller.get().window.decorView.findViewById(com.allevan.interfacekit.R.id.webView); webView?.let { shadowOf(it).lastLoadedUrl } != null }
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        assertEquals("mobile=m-42", CookieManager.getInstance().getCookie(url))

        // Driving the activity through pause, stop and destroy is what must clear the stored id.
        controller.pause().stop().destroy()
        assertNull(LocalStorageHelper.of(storage).cache.mobileId)
    }
}
