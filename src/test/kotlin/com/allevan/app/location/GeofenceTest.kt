/*
 * Robolectric tests check geofencing. Broadcast transitions update GeofenceManager.insideGroups.
 * Monitoring registers the content's regions with a GeofencingClient only once fine location is
 * granted. Each test first waits until the start has applied its content.
 */
package com.allevan.app.location

import android.Manifest
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import com.allevan.app.awaitMain
import com.allevan.app.awaitStartContent
import com.allevan.app.geofenceTransition
import com.allevan.core.location.manager.GeofenceManager
import com.allevan.core.location.recipe.RegionsHolder
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.resolver.get
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.internal.ApiKey
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GeofenceTest {
    /**
     * Resolved from the app container on each access.
     */
    private val context get() = appInstance().get<Context>()

    @Before
    fun start() = awaitStartContent()

    @Test
    fun transitionReachesTheGeofenceManager() {
        val manager = appInstance().get<GeofenceManager>()
        // geofenceTransition uses the group id as the geofence's request id, so the manager should
        // report group 2 as entered.
        GeofenceBroadcastReceiver().onReceive(context, geofenceTransition(2, Geofence.GEOFENCE_TRANSITION_ENTER))
        // The exit transition must empty the set again, checked below.
        awaitMain { manager.insideGroups.value == setOf(2) }
        GeofenceBroadcastReceiver().onReceive(context, geofenceTransition(2, Geofence.GEOFENCE_TRANSITION_EXIT))
        awaitMain { manager.insideGroups.value.isEmpty() }
    }

    /**
     * Records each addGeofences request and answers every call with a completed task. getApiKey
     * throws, so any path that needs it fails the test.
     */
    private class RecordingClient : GeofencingClient {
        val requests = ArrayList<Pair<GeofencingRequest, PendingIntent>>()
        override fun addGeofences(request: GeofencingRequest, intent: PendingIntent): Task<Void> =
            Tasks.forResult<Void>(null).also { requests.add(request to intent) }
        override fun removeGeofences(intent: PendingIntent): Task<Void> = Tasks.forResult(null)
        override fun removeGeofences(ids: List<String>): Task<Void> = Tasks.forResult(null)
        override fun getApiKey(): ApiKey<Api.ApiOptions.NoOptions> = throw UnsupportedOperationException()
    }

    @Test
    fun monitoringAsksForTheContentRegionsOnceLocationIsGranted() {
        val client = RecordingClient()
        val pendingIntent = GeofenceBroadcastReceiver.createPendingIntent(context)
        // The recording client replaces the real one, so requests are captured rather than sent to
        // Play services.
        val provider = GoogleGeolocationProvider(client, pendingIntent, LocationServices.getFusedLocationProviderClient(context))
        val manager = GeofenceManager(context, provider, appInstance().get<RegionsHolder>())
        manager.startMonitoringIfPermitted()
        // Without location permission, starting monitoring makes no request.
        assertTrue(client.requests.isEmpty())
        shadowOf(context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        manager.startMonitoringIfPermitted()
        // single() also fails if the first, unpermitted call had queued a request.
        val (request, intent) = client.requests.single()
        // Request ids are group ids as strings, in content order. Two regions share group 1, so
        // "1" appears twice.
        assertEquals(listOf("1", "1", "2"), request.geofences.map { it.requestId })
        assertEquals(pendingIntent, intent)
        // Geofencing fills in transition extras on delivery, which requires a mutable
        // PendingIntent.
        assertTrue(shadowOf(intent).flags and PendingIntent.FLAG_MUTABLE != 0)
    }
}
