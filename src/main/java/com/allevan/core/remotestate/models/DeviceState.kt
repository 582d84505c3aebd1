/*
 * Gathers the device's facts once, at construction, into a single DEVICE-scoped entry with id
 * "device". It is sent even from a debuggable app, and dispatching a newer one replaces any unsent
 * earlier copy under the key "DEVICE/device".
 */
package com.allevan.core.remotestate.models

import android.os.Build
import android.telephony.TelephonyManager
import com.allevan.core.remotestate.RemoteStateDispatcher
import com.allevan.core.remotestate.RemoteStateEntry
import com.allevan.toolkit.versionprovider.VersionProvider
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

/** The device's facts as remote state: system, app and kit versions, and the network's operator and country. */
public class DeviceState(
    version: String,
    telephonyManager: TelephonyManager,
    versionProvider: VersionProvider,
) : RemoteStateEntry(
    id = "device",
    value = buildJsonObject {
        put("platform", JsonPrimitive("android"))
        /**
         * These values are read only when the entry is built, so a later change needs a new
         * DeviceState.
         */
        put("osVersion", JsonPrimitive(Build.VERSION.RELEASE))
        put("appVersion", JsonPrimitive(versionProvider.versionName))
        put("kitVersion", JsonPrimitive(version))
        /**
         * A null operator name or country becomes an empty string, so both JSON values are always
         * strings.
         */
        put("carrier", JsonPrimitive(telephonyManager.networkOperatorName.orEmpty()))
        put("country", JsonPrimitive(telephonyManager.networkCountryIso.orEmpty()))
    },
    scope = Scope.DEVICE,
    enabledDebug = true,
) {
    public fun dispatchTo(dispatcher: RemoteStateDispatcher) {
        dispatcher.dispatch(this)
    }
}
