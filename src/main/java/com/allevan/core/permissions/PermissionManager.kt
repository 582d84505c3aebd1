package com.allevan.core.permissions

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.Flow

/** Asks for the app's runtime permissions through the activity that is in front. */
public interface PermissionManager : DefaultLifecycleObserver {
    public fun updateActivity(activity: WeakReference<FragmentActivity>)

    /**
     * Asks for [permission], after [rationale] when the system advises it; once it was refused for good,
     * [deniedPrompt] offers the app's settings instead. Emits whether it is granted.
     */
    public fun requestPermission(permission: String, rationale: PermissionRationale, deniedPrompt: PermissionDeniedPrompt): Flow<Boolean>
}
