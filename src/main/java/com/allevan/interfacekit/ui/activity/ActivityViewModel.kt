package com.allevan.interfacekit.ui.activity

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import com.allevan.interfacekit.navigation.route.Route
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/** The main activity's state across recreation: the route waiting to be opened and the installed root fragment. */
public class ActivityViewModel : ViewModel() {
    public val pendingRoute: MutableSharedFlow<Route?> = MutableSharedFlow(replay = 1)
    public val rootFragment: MutableStateFlow<Fragment?> = MutableStateFlow(null)
}
