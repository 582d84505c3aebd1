package com.allevan.core.location.provider

import android.location.Location
import com.allevan.core.location.recipe.Region
import kotlinx.coroutines.flow.Flow

/** The device's location and the monitoring of regions around it. */
public interface GeolocationProvider {
    public fun lastKnownLocation(): Flow<Location>

    public fun startMonitoring(regions: List<Region>, completion: (() -> Unit)?)

    public fun stopMonitoring(completion: (() -> Unit)?)
}
