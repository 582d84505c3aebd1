package com.allevan.toolkit.versionprovider

import android.content.Context

/** The app's version, as its package declares it. */
public class VersionProvider(private val context: Context) {
    public val versionName: String
        get() = context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
}
