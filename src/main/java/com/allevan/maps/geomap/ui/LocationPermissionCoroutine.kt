/*
 * Requests location permission when map.isMyLocationEnabled is false, then fits the camera to the pins. The
 * rationale text is built from string resources and the app label. The denied prompt uses
 * localized strings and an intent to this app's details settings. A metric is tracked, then the
 * first result of the view model's request flow decides the map update.
 */
package com.allevan.maps.geomap.ui

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.allevan.core.permissions.PermissionDeniedPrompt
import com.allevan.core.permissions.PermissionRationale
import com.allevan.interfacekit.metrics.PermissionRequestEvent
import com.google.android.gms.maps.GoogleMap
import kotlinx.coroutines.flow.first

internal class LocationPermissionCoroutine(
    private val map: GoogleMap,
    private val fragment: GeoMapFragment,
) {

    suspend operator fun invoke() {
        // With no attached activity the request is skipped, but the camera still adapts below.
        if (!map.isMyLocationEnabled) fragment.activity?.let { activity ->
            val info = PermissionRationale(
                activity.resources.getString(
                    com.allevan.kiba_maps.R.string.location_permission_rationale,
                    activity.applicationInfo.loadLabel(activity.packageManager).toString(),
                ),
                activity.resources.getString(com.allevan.kiba_maps.R.string.location_permission_rationale_detail),
                fragment.localizationService.localize("common.ok"),
            )
            val dialog = PermissionDeniedPrompt(
                fragment.localizationService.localize("maps.geoMap.location_denied.title"),
                fragment.localizationService.localize("maps.geoMap.location_denied.message"),
                fragment.localizationService.localize("common.settings"),
                fragment.localizationService.localize("common.cancel"),
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    // The package: URI limits the settings screen to this app's own package.
                    data = Uri.parse("package:${activity.packageName}")
                },
            )

            fragment.metricsService.send(PermissionRequestEvent(fragment.viewModel.locationPermission()))

            // Only the first emitted result is awaited; true turns the location layer on, and false
            // leaves the map unchanged.
            if (fragment.viewModel.requestPermission(info, dialog).first()) map.isMyLocationEnabled = true
        }

        // Runs on every path: skipped, granted or refused.
        fragment.adaptCameraToPins(true)
    }
}
