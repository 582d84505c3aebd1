/*
 * Handles Firebase Cloud Messaging callbacks. For an incoming message with a notification payload,
 * the optional onTap data value is turned into a Route, first as serialized JSON and then through
 * the links resolver. A notification is then posted whose tap opens MainActivity with that route.
 * A refreshed token is sent to PushNotificationManager on the shared single-thread scope, and the
 * device state is reported to RemoteStateDispatcher. Dependencies come from the app's DI container
 * and are resolved lazily on first use.
 */
package com.allevan.app.notification.service

import android.app.NotificationManager
import android.app.PendingIntent
import android.media.RingtoneManager
import android.telephony.TelephonyManager
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.allevan.app.MainActivity
import com.allevan.core.notification.manager.PushNotificationManager
import com.allevan.core.remotestate.RemoteStateDispatcher
import com.allevan.core.remotestate.models.DeviceState
import com.allevan.interfacekit.links.resolver.LinksResolver
import com.allevan.interfacekit.navigation.route.Route
import com.allevan.lollapaloozausa.R
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.resolver.requireInstance
import com.allevan.toolkit.logging.logDebug
import com.allevan.toolkit.logging.logError
import com.allevan.toolkit.logging.logWarning
import com.allevan.toolkit.versionprovider.VersionProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

class NotificationMessagingService : FirebaseMessagingService() {

    private val versionProvider: VersionProvider by lazy {
        requireInstance(appInstance().resolve(VersionProvider::class, Unit, Parameters()))
    }

    private val linksResolver: LinksResolver by lazy {
        requireInstance(appInstance().resolve(LinksResolver::class, Unit, Parameters()))
    }

    private val scope: CoroutineScope by lazy {
        requireInstance(appInstance().resolve(CoroutineScope::class, "singleThreadScope", Parameters()))
    }

    private val json: Json by lazy {
        requireInstance(appInstance().resolve(Json::class, Unit, Parameters()))
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        appInstance().logger.logDebug("Notification Message received")

        // Data-only messages, with no notification block, are ignored here.
        if (remoteMessage.notification != null) {

            val title = remoteMessage.notification?.title

            val content = remoteMessage.notification?.body

            // A missing onTap key leaves the route null, so the tap opens MainActivity without a
            // route. A value that fails JSON decoding falls back to linksResolver, which may also
            // give null.
            val destination = remoteMessage.data[TAPPED_NOTIFICATION_PAYLOAD_KEY]

            // The payload is either a serialized route or a link to resolve
            val route = destination
                ?.let { parseRoute(it) ?: linksResolver.resolve(it) }

            showNotification(
                title = title,
                body = content,
                route = route
            )
        }
    }

    override fun onNewToken(newToken: String) {

        appInstance().logger.logDebug("Refreshed Firebase FCM token")

        val manager = requireInstance(
            appInstance().resolve(PushNotificationManager::class, Unit, Parameters())
        )

        // The token update runs asynchronously, so reportRemoteState below starts without waiting
        // for it.
        scope.launch {

            manager.updateToken(newToken)

        }

        reportRemoteState()
    }

    override fun onSendError(
        message: String,
        error: Exception
    ) {
        appInstance().logger.logError("Error $message happened: $error", throwable = error)
    }

    private fun showNotification(
        title: String?,
        body: String?,
        route: Route?
    ) {

        // This id must match the channel registered by createDefaultChannel.
        val channelId = getString(R.string.default_notification_channel_id)

        val notificationSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val builder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.splash_notification_icon)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setSound(notificationSoundUri)

        val notificationManager =
            applicationContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        val pending = createContentIntent(route)

        builder.setContentIntent(pending)

        // Every notification uses id 0, so a new message replaces the one still shown.
        notificationManager.notify(0, builder.build())
    }

    private fun createContentIntent(route: Route?): PendingIntent {

        val pendingIntent = MainActivity.newIntent(this, route)
            .let {
                // Intents that differ only in extras map to the same PendingIntent for request
                // code 0, and FLAG_UPDATE_CURRENT replaces its extras with the latest route.
                PendingIntent.getActivity(
                    this,
                    0,
                    it,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            }

        return pendingIntent
    }

    private fun parseRoute(routeJSON: String): Route? {
        // Decoding errors are logged as warnings and become null, so the caller can try the link
        // resolver instead.
        return runCatching { json.decodeFromString(Route.serializer(), routeJSON) }
            .onFailure { exception ->
                appInstance().logger.logWarning("Couldn't resolve route", throwable = exception)
            }
            .getOrNull()
    }

    private fun reportRemoteState() {

        val manager = applicationContext.getSystemService(TELEPHONY_SERVICE) as TelephonyManager

        val remoteStateCollector = requireInstance(
            appInstance().resolve(RemoteStateDispatcher::class, Unit, Parameters())
        )

        // DeviceState is built from the telephony manager and version provider and dispatched once
        // per token refresh.
        DeviceState("15.0.0", manager, versionProvider).dispatchTo(remoteStateCollector)

    }

    companion object {
        /**
         * Data key read from incoming messages for the tap destination.
         */
        private const val TAPPED_NOTIFICATION_PAYLOAD_KEY = "onTap"
    }
}
