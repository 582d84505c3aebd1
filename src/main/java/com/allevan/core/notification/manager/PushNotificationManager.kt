package com.allevan.core.notification.manager

import com.allevan.core.notification.localstorage.NotificationLocalStorage
import com.allevan.core.remotestate.RemoteStateDispatcher
import com.allevan.core.remotestate.RemoteStateEntry
import kotlinx.serialization.json.JsonPrimitive

/** Keeps the device's push token and registers a new one by handing it on as remote state. */
public class PushNotificationManager(
    private val storage: NotificationLocalStorage,
    private val dispatcher: RemoteStateDispatcher,
) {
    public suspend fun updateToken(token: String) {
        if (storage.firebaseToken.get() == token && storage.isRegistered.get()) return
        storage.firebaseToken.set(token)
        storage.isRegistered.set(false)
        dispatcher.dispatch(RemoteStateEntry("push_token", JsonPrimitive(token), RemoteStateEntry.Scope.DEVICE, true))
        storage.isRegistered.set(true)
    }
}
