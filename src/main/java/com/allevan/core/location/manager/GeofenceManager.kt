package com.allevan.core.location.manager

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.allevan.core.location.provider.GeolocationProvider
import com.allevan.core.location.recipe.RegionsHolder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Monitors the content's regions while location may be used, and keeps the region groups that the device is in. */
public class GeofenceManager(
    private val context: Context,
    private val provider: GeolocationProvider,
    private val regionsHolder: RegionsHolder,
) {
    private val groups = MutableStateFlow<Set<Int>>(emptySet())

    /** The groups of the regions that the device is inside. */
    public val insideGroups: StateFlow<Set<Int>> get() = groups

    /** Starts monitoring the content's regions if the location permission is granted. */
    public fun startMonitoringIfPermitted() {
        val regions = regionsHolder.configuration.value?.regions ?: return
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
        if (granted) provider.startMonitoring(regions, null)
    }

    public suspend fun onGeofenceTransition(groupId: Int, isEnter: Boolean) {
        groups.value = if (isEnter) groups.value + groupId else groups.value - groupId
    }
}
