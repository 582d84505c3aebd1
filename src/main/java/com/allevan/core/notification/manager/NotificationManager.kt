package com.allevan.core.notification.manager

import android.content.Context

/** The app's notifications, held by the main activity for as long as it lives. */
public class NotificationManager(private val context: Context)
