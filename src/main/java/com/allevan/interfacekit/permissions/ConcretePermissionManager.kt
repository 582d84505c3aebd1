/*
 * Requests runtime permissions through the activity last passed to updateActivity. That activity
 * is held weakly and dropped when it is destroyed. A request runs on the main dispatcher and
 * returns true at once if the permission is already granted, or false when no activity is held.
 * Otherwise it shows a rationale dialog, a denied prompt that leads to settings, or the system
 * dialog, chosen by what the activity reports and a stored record of permissions already asked.
 * Dialogs and activity results become suspending calls.
 */
package com.allevan.interfacekit.permissions

import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.allevan.core.localstorage.UrlSubstitutor
import com.allevan.core.permissions.PermissionDeniedPrompt
import com.allevan.core.permissions.PermissionManager
import com.allevan.core.permissions.PermissionRationale
import com.allevan.interfacekit.common.interfaceKit
import com.allevan.interfacekit.navigation.route.RouteNavigator
import com.allevan.toolkit.di.resolver.LazyResolver
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.suspendCancellableCoroutine

/** The permission manager over the activity in front; it lets the activity go when that is destroyed. */
internal class ConcretePermissionManager(
    private val context: Context,
    private val routeNavigator: RouteNavigator,
    private val substitutor: LazyResolver<UrlSubstitutor>,
    private val coroutineScope: CoroutineScope,
) : PermissionManager {
    /**
     * Held weakly, so this reference does not keep the activity from being collected.
     */
    private var activity: WeakReference<FragmentActivity>? = null

    override fun updateActivity(activity: WeakReference<FragmentActivity>) {
        this.activity = activity
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Identity check: only the held activity is cleared, so the destruction of an older
        // activity leaves a newer one in place.
        if (activity?.get() === owner) activity = null
    }

    /**
     * Dialogs and the result launcher must be used on the main thread, so the request runs on
     * Dispatchers.Main.
     */
    override fun requestPermission(permission: String, rationale: PermissionRationale, deniedPrompt: PermissionDeniedPrompt): Flow<Boolean> =
        flow { emit(request(permission, rationale, deniedPrompt)) }.flowOn(Dispatchers.Main)

    private fun isGranted(permission: String) = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /** Without an activity in front nothing can be asked: the answer is whether it is granted already. */
    private suspend fun request(permission: String, rationale: PermissionRationale, deniedPrompt: PermissionDeniedPrompt): Boolean {
        if (isGranted(permission)) return true
        val activity = activity?.get() ?: return false
        // The set of permissions already sent to the system dialog persists in project storage,
        // which separates a first request from a repeat.
        val asked = PermissionsStorage(substitutor.get().projectStorage.interfaceKit()).askedPermissions
        suspend fun systemRequest(): Boolean {
            // The permission is recorded before launching, so it counts as asked even if the
            // request never returns a result.
            asked.set(asked.get() + permission)
            return activity.launch(ActivityResultContracts.RequestPermission(), permission)
        }
        return when {
            // When the activity says a rationale should be shown, the system dialog opens only
            // after the user confirms, because && short-circuits on false.
            activity.shouldShowRequestPermissionRationale(permission) ->
                activity.confirm(rationale.title, rationale.message, rationale.button, null) && systemRequest()
            // Asked before with no rationale suggested: on confirm, PermissionsContract receives
            // the settings intent with this one permission, and the answer is whether every
            // returned permission is granted by then.
            permission in asked.get() ->
                activity.confirm(deniedPrompt.title, deniedPrompt.message, deniedPrompt.settingsButton, deniedPrompt.cancelButton) &&
                    activity.launch(PermissionsContract(), PermissionsContract.PermissionsContractData(deniedPrompt.settingsIntent, setOf(permission))).all(::isGranted)
            else -> systemRequest()
        }
    }

    /** Shows a dialog; true when its [button] is tapped, false when it is cancelled. */
    private suspend fun FragmentActivity.confirm(title: String, message: String, button: String, cancelButton: String?): Boolean =
        suspendCancellableCoroutine { continuation ->
            AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(button) { _, _ -> continuation.resume(true) }
                .apply { if (cancelButton != null) setNegativeButton(cancelButton) { _, _ -> continuation.resume(false) } }
                .setOnCancelListener { continuation.resume(false) }
                .show()
        }

    /** Launches [contract] with [input] through the activity's result registry and answers its result. */
    private suspend fun <I, O> FragmentActivity.launch(contract: ActivityResultContract<I, O>, input: I): O =
        suspendCancellableCoroutine { continuation ->
            lateinit var launcher: ActivityResultLauncher<I>
            // The callback unregisters before resuming, so each registration delivers exactly one
            // result.
            launcher = activityResultRegistry.register(contract.javaClass.name, contract) { result ->
                launcher.unregister()
                continuation.resume(result)
            }
            // Cancelling the waiting coroutine unregisters too, so no result arrives for a
            // cancelled request.
            continuation.invokeOnCancellation { launcher.unregister() }
            // Launching after the callback and cancellation handler are in place means any result
            // finds them ready.
            launcher.launch(input)
        }
}
