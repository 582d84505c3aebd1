package com.allevan.core.utils

import androidx.fragment.app.FragmentActivity
import java.lang.ref.WeakReference

/** A reference that does not keep the activity alive. */
public fun activityReference(activity: FragmentActivity): WeakReference<FragmentActivity> = WeakReference(activity)
