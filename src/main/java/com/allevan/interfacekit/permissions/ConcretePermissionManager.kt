package com.allevan.interfacekit.permissions

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.allevan.core.localstorage.UrlSubstitutor
import com.allevan.core.permissions.PermissionManager
import com.allevan.interfacekit.navigation.route.RouteNavigator
import com.allevan.toolkit.di.resolver.LazyResolver
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope

/** The permission manager over the activity in front; it lets the activity go when that is destroyed. */
internal class ConcretePermissionManager(
    private val context: Context,
    private val routeNavigator: RouteNavigator,
    private val substitutor: LazyResolver<UrlSubstitutor>,
    private val coroutineScope: CoroutineScope,
) : PermissionManager {
    private var activity: WeakReference<FragmentActivity>? = null

    override fun updateActivity(activity: WeakReference<FragmentActivity>) {
        this.activity = activity
    }

    override fun onDestroy(owner: LifecycleOwner) {
        if (activity?.get() === owner) activity = null
    }
}
