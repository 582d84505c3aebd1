package com.allevan.interfacekit.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBinding
import com.allevan.core.data.ContentConfiguration
import com.allevan.core.data.ContentConfigurationBundles
import com.allevan.interfacekit.color.DefaultColors
import com.allevan.interfacekit.ui.ScreenConfigurator
import com.allevan.interfacekit.ui.views.navigationcontrols.handlers.NavigationControlsHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * A screen built from its layout data: the data is kept in its arguments and decoded again after
 * recreation; its view is its binding's root; its status bar colours apply while it is resumed, and
 * its navigation controls start with each view.
 */
public abstract class LayoutFragment<T : ContentConfiguration<T>>(layoutData: T?) : Fragment() {
    private var data: T? = layoutData

    init {
        layoutData?.let { arguments = bundleOf().apply { ContentConfigurationBundles.put(this, LAYOUT_DATA_KEY, it) } }
    }

    public abstract val binding: ViewBinding

    public val layoutData: T
        get() = data ?: decodeLayoutData(requireNotNull(requireArguments().getString(LAYOUT_DATA_KEY))).also { data = it }

    public abstract fun decodeLayoutData(encodedData: String): T

    /** The status bar's style over this screen; null keeps the content's default. */
    public open fun statusBarColors(): DefaultColors.StatusBar? = null

    public open fun createNavigationControlsHandler(): NavigationControlsHandler? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        createNavigationControlsHandler()?.start()
    }

    override fun onResume() {
        super.onResume()
        statusBarColors()?.let { ScreenConfigurator.applyStatusBar(requireActivity(), it) }
    }

    private companion object {
        const val LAYOUT_DATA_KEY = "LayoutDataKeyArguments"
    }
}

/** Runs [block] each time this owner reaches [state], cancelling it when the owner falls below. */
public fun LifecycleOwner.launchAndRepeatOnLifecycle(state: Lifecycle.State, block: suspend CoroutineScope.() -> Unit): Job =
    lifecycleScope.launch { repeatOnLifecycle(state, block) }
