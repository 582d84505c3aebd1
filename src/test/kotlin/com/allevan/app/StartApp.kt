package com.allevan.app

import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.allevan.app.location.GeofenceBroadcastReceiver
import com.allevan.app.notification.service.NotificationMessagingService
import com.allevan.core.location.manager.GeofenceManager
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.resolver.get
import com.google.android.gms.location.Geofence
import com.google.firebase.messaging.RemoteMessage
import java.io.File
import java.net.URL
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app's start here (README): Robolectric is the host. It starts the remote-state stand-in, launches
 * MainActivity through the manifest's Application (with -Duri=... as a link the host delivers, or with
 * -Dpush=<link id> the intent of the notification that a push message with that "onTap" link posts), lets
 * the screen settle and prints each visible view: class, id name and text. -Dgeofence=<group id> delivers an
 * entering transition of that region group to the geofence receiver first, as Play services would, and prints
 * the groups that the app then knows the device is in. Then, each printing the screen again: -Dtab=<title> opens
 * that root tab, -Dtap=<text> taps the shown text, -Dpin=<location id> taps the shown map's pin of that location
 * through the map's own pin handler. Not a test: the default run skips it.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val port = URL(app.getString(R.string.remote_state_url)).port
        val server = ProcessBuilder("python3", File("../stubs/remote_state_server.py").path, port.toString()).inheritIO().start()
        try {
            val intent = System.getProperty("push")?.takeIf { it.isNotBlank() }?.let { push(it) }
                ?: System.getProperty("uri")?.takeIf { it.isNotBlank() }
                    ?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)).setClass(app, MainActivity::class.java) }
            System.getProperty("geofence")?.toIntOrNull()?.let { group ->
                GeofenceBroadcastReceiver().onReceive(app, geofenceTransition(group, Geofence.GEOFENCE_TRANSITION_ENTER))
                val manager = appInstance().get<GeofenceManager>()
                awaitMain { group in manager.insideGroups.value }
                println("inside region groups: " + manager.insideGroups.value)
            }
            awaitStartContent()
            val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
            fun settle() {
                var screen = ""
                var stableSince = System.currentTimeMillis()
                while (System.currentTimeMillis() - stableSince < 1500) {
                    shadowOf(Looper.getMainLooper()).idle()
                    Thread.sleep(100)
                    val now = describe(activity.window.decorView, "")
                    if (now != screen) stableSince = System.currentTimeMillis()
                    screen = now
                }
                println("---- screen ----\n$screen---- end ----")
            }
            settle()
            System.getProperty("tab")?.takeIf { it.isNotBlank() }?.let { title ->
                activity.openTab(title)
                settle()
            }
            System.getProperty("tap")?.takeIf { it.isNotBlank() }?.let { text ->
                activity.tap(text)
                settle()
            }
            System.getProperty("pin")?.takeIf { it.isNotBlank() }?.let { identifier ->
                activity.tapPin(identifier)
                settle()
            }
        } finally {
            server.destroy()
        }
    }

    /** Delivers a push message to the messaging service, as FCM would, and answers its notification's intent. */
    private fun push(link: String): Intent {
        awaitStartContent()
        val message = Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Message")
            putString("gcm.n.body", "Opens $link")
            putString("onTap", link)
        }
        Robolectric.setupService(NotificationMessagingService::class.java).onMessageReceived(RemoteMessage(message))
        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        val notification = shadowOf(manager).allNotifications.single()
        println("notification: " + notification.extras.getString("android.title") + " / " + notification.extras.getString("android.text"))
        return shadowOf(notification.contentIntent).savedIntent
    }

    private fun describe(view: View, indent: String): String {
        if (!view.isShown) return ""
        val id = if (view.id == View.NO_ID || view.id ushr 24 == 0) "" else runCatching { " #" + view.resources.getResourceEntryName(view.id) }.getOrDefault("")
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).joinToString("") { describe(group.getChildAt(it), "$indent  ") } } ?: ""
        return "$indent${view.javaClass.simpleName}$id$text\n$children"
    }
}
