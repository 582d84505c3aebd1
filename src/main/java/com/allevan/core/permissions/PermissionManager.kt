package com.allevan.core.permissions

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import java.lang.ref.WeakReference

/** Asks for the app's runtime permissions through the activity that is in front. */
public interface PermissionManager : DefaultLifecycleObserver {
    public fun updateActivity(activity: WeakReference<FragmentActivity>)
}
