/*
 * Drives the push-message service under Robolectric and checks three outcomes. A message with
 * notification fields and an onTap link posts one notification whose tap intent opens MainActivity
 * and shows the linked screen. A message with only data posts nothing. A new token is stored
 * locally and reported to a local HTTP server. Each test starts from awaitStartContent, and posted
 * notifications are read back through Robolectric's shadow of the system NotificationManager.
 */
package com.allevan.app.notification

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.allevan.app.MainActivity
import com.allevan.app.R
import com.allevan.app.archive
import com.allevan.app.awaitMain
import com.allevan.app.awaitStartContent
import com.allevan.app.notification.service.NotificationMessagingService
import com.allevan.core.content.manager.ContentManager
import com.allevan.core.localstorage.UrlSubstitutor
import com.allevan.core.notification.localstorage.NotificationLocalStorage
import com.allevan.interfacekit.LabelFragment
import com.allevan.interfacekit.navigation.bindFeature
import com.allevan.interfacekit.navigation.feature.Feature
import com.allevan.interfacekit.navigation.feature.info.FeatureKey
import com.allevan.interfacekit.navigation.layout.RedirectionHash
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.resolver.get
import androidx.core.os.bundleOf
import com.google.firebase.messaging.RemoteMessage
import java.io.File
import java.net.URL
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonElement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationTest {
    /**
     * A minimal feature bound under Test.Lineup. It ignores its params and always parses to the
     * string "Lineup", which becomes the name argument of a LabelFragment, so finding a
     * LabelFragment shows that the link reached this feature.
     */
    private class Lineup : Feature<String>() {
        override val featureKey = FeatureKey("Test.Lineup", 1)
        override fun parse(params: JsonElement) = "Lineup"
        override fun createFragment(params: String) = LabelFragment().apply { arguments = bundleOf("name" to params) }
        override fun redirectionHash(params: String) = RedirectionHash(featureKey)
    }

    /**
     * A getter rather than a stored value, so each read reflects the notifications posted up to
     * that moment.
     */
    private val notifications get() =
        shadowOf(appInstance().get<Context>().getSystemService(NotificationManager::class.java)).allNotifications

    @Before
    fun start() = awaitStartContent()

    /**
     * Each pair becomes a string extra of the Bundle that the RemoteMessage wraps, which lets a
     * test shape both the gcm.n. notification fields and data entries such as onTap.
     */
    private fun message(vararg extras: Pair<String, String>) = RemoteMessage(Bundle().apply { extras.forEach { (k, v) -> putString(k, v) } })

    @Test
    fun messageWithALinkPostsANotificationThatOpensItsScreen() {
        // The links config loaded next names this key and version, so the feature is bound before
        // that link is resolved.
        appInstance().bindFeature(FeatureKey("Test.Lineup", 1)) { Lineup() }
        runBlocking {
            // Loads an archive whose links config maps the name lineup to a push of Test.Lineup;
            // that name is what the message's onTap value refers to.
            appInstance().get<ContentManager>().load(
                archive("links/config.json" to """{"lineup":{"type":"push","info":{"id":{"key":"Test.Lineup","version":1}}}}"""),
            )
        }
        val service = Robolectric.setupService(NotificationMessagingService::class.java)
        service.onMessageReceived(message("gcm.n.e" to "1", "gcm.n.title" to "Doors open", "gcm.n.body" to "Now", "onTap" to "lineup"))
        // single() fails if the service posted none or more than one notification.
        val notification = notifications.single()
        // The intent saved inside the notification's PendingIntent is what a tap would launch.
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, intent.component?.className)

        // Launching MainActivity with that same intent replays the tap. The wait succeeds once a
        // LabelFragment is among the root container's child fragments.
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        awaitMain {
            activity.supportFragmentManager.findFragmentById(R.id.rootFragmentContainer)?.childFragmentManager
                ?.fragments?.any { it is LabelFragment } == true
        }
    }

    @Test
    fun messageWithoutNotificationPostsNothing() {
        // This message carries only a data entry and no gcm.n. fields, so there is nothing to
        // show.
        Robolectric.setupService(NotificationMessagingService::class.java).onMessageReceived(message("onTap" to "lineup"))
        assertTrue(notifications.isEmpty())
    }

    @Test
    fun newTokenIsStoredAndReachesTheStandInAsDeviceState() {
        val url = appInstance().get<Context>().getString(R.string.remote_state_url)
        // Starts a Python HTTP server script on the port taken from the app's remote_state_url.
        // The finally block destroys it even when a wait fails.
        val server = ProcessBuilder("python3", File("../stubs/remote_state_server.py").path, URL(url).port.toString()).start()
        try {
            // Repeats the request until the server answers, because the process starts without
            // waiting for it to listen.
            awaitMain { runCatching { URL(url).readText() }.isSuccess }
            Robolectric.setupService(NotificationMessagingService::class.java).onNewToken("token-7")
            // A fresh NotificationLocalStorage over the app's project storage reads back what the
            // service wrote.
            val storage = NotificationLocalStorage(appInstance().get<UrlSubstitutor>().projectStorage)
            awaitMain { storage.firebaseToken.get() == "token-7" && storage.isRegistered.get() }
            // The server's reply must come to contain an entry with id device, showing that the
            // registration reached it.
            awaitMain { runCatching { URL(url).readText() }.getOrDefault("").contains("\"id\": \"device\"") }
        } finally {
            server.destroy()
        }
    }
}
