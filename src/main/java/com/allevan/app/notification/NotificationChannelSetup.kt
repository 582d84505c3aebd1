/*
 * Registers the default notification channel. Its id comes from the string resource that
 * NotificationMessagingService also posts to, so it must exist before notifications are shown.
 */
package com.allevan.app.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import com.allevan.lollapaloozausa.R

fun createDefaultChannel(context: Context) {

    val channelId = context.getString(R.string.default_notification_channel_id)

    val channelName = "Default"

    val notificationManager = context.applicationContext
        .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    val channel = NotificationChannel(
        channelId,
        channelName,
        NotificationManager.IMPORTANCE_DEFAULT
    )

    notificationManager.createNotificationChannel(channel)
}
