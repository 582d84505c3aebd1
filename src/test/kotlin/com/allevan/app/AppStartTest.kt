/*
 * Robolectric tests start MainActivity through the app's Application and check its start. One
 * checks that bindings resolve, the root view hides and the root navigation fragment gains a
 * child. One checks that a metrics provider bound into the app container is enabled and disabled
 * with the activity's lifecycle. One checks that a remote-state entry dispatched through the app
 * reaches a local HTTP server process.
 */
package com.allevan.app

import android.view.View
import com.allevan.core.metrics.labels.MetricEvent
import com.allevan.core.metrics.labels.ParameterName
import com.allevan.core.metrics.provider.MappedProvider
import com.allevan.core.metrics.provider.ProviderName
import com.allevan.core.permissions.PermissionManager
import com.allevan.core.remotestate.RemoteStateDispatcher
import com.allevan.core.remotestate.RemoteStateEntry
import com.allevan.interfacekit.navigation.NavigationFragment
import com.allevan.interfacekit.navigation.bindFeature
import com.allevan.interfacekit.session.SessionManager
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.container.Scope
import com.allevan.toolkit.di.resolver.get
import java.io.File
import java.net.URL
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun appStartsAndRootFragmentHidesTheSplash() {
        // setup() drives the activity through create, start and resume.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(RuntimeEnvironment.getApplication() is MainApplication)
        // get throws MissingBindingException when nothing is bound, so these lines fail the test
        // if either binding is missing.
        appInstance().get<SessionManager>()
        appInstance().get<PermissionManager>()
        // awaitMain polls for up to 10 seconds, idling the main looper between checks.
        awaitMain { activity.binding.root.visibility == View.GONE }
        val root = activity.supportFragmentManager.findFragmentById(R.id.rootFragmentContainer)
        assertTrue(root is NavigationFragment)
        // The root fragment's children appear after later main-looper work, so this is polled too.
        awaitMain { root!!.childFragmentManager.fragments.isNotEmpty() }
    }

    @Test
    fun activityStartAndStopReachTheMetricsService() {
        val calls = ArrayList<String>()
        // Bound before the activity is built, under its own qualifier, so it is in the container
        // when setup() runs.
        appInstance().bind(MappedProvider::class, Scope.SINGLETON, ProviderName("test")) {
            object : MappedProvider {
                override val name = ProviderName("test")
                override fun enable() { calls.add("enable") }
                override fun disable() { calls.add("disable") }
                override fun logEvent(event: MetricEvent, parameters: Map<ParameterName, String>) = Unit
            }
        }
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(listOf("enable"), calls)
        // Resume alone does not disable it: the second call appears only after pause and stop.
        controller.pause().stop()
        assertEquals(listOf("enable", "disable"), calls)
    }

    @Test
    fun dispatchedRemoteStateReachesTheStandInServer() {
        val url = RuntimeEnvironment.getApplication().getString(R.string.remote_state_url)
        // The port comes from the remote_state_url resource, and the script path is relative to
        // the working directory.
        val server = ProcessBuilder("python3", File("../stubs/remote_state_server.py").path, URL(url).port.toString())
            .redirectErrorStream(true).start()
        try {
            val dispatcher = appInstance().get<RemoteStateDispatcher>()
            dispatcher.dispatch(RemoteStateEntry("my_activities", JsonPrimitive(7), RemoteStateEntry.Scope.PROJECT, true))
            val deadline = System.currentTimeMillis() + 10_000
            var kept = ""
            // Polls every 100 ms for up to 10 seconds until the server's response mentions the
            // entry.
            while ("my_activities" !in kept && System.currentTimeMillis() < deadline) {
                Thread.sleep(100)
                // runCatching turns a refused connection into an empty string while the server
                // process starts.
                kept = runCatching { URL(url).readText() }.getOrDefault("")
                // Re-dispatches on each miss, so an entry sent before the server listened is sent
                // again.
                if ("my_activities" !in kept) dispatcher.dispatch(RemoteStateEntry("my_activities", JsonPrimitive(7), RemoteStateEntry.Scope.PROJECT, true))
            }
            assertTrue(kept, kept.contains("\"id\": \"my_activities\", \"value\": 7"))
        } finally {
            // In finally, so the server process ends even when an assertion fails.
            server.destroy()
        }
    }
}
