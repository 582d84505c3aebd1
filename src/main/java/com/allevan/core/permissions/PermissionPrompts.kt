package com.allevan.core.permissions

import android.content.Intent

/** What is shown before a permission is asked for: why it is needed, more detail, and the button that goes on to ask. */
public data class PermissionRationale(val title: String, val message: String, val button: String)

/** What is shown when a permission was refused for good: its texts, and the buttons to open [settingsIntent] or to cancel. */
public data class PermissionDeniedPrompt(
    val title: String,
    val message: String,
    val settingsButton: String,
    val cancelButton: String,
    val settingsIntent: Intent,
)
