package com.allevan.interfacekit.ui.views.navigationcontrols.handlers

import com.allevan.interfacekit.navigation.route.PRESENTED_ARGUMENT

/** Wires a screen's navigation controls to the navigation stack once its view exists. */
public interface NavigationHandler : NavigationControlsHandler

/**
 * A screen's own back and close buttons in the navigation controls' tint: back shows below the first
 * screen of the fragment's stack and pops it; close shows on a screen that was presented and leaves it.
 */
public class NavigationHandlerImpl(
    private val fragment: androidx.fragment.app.Fragment,
    private val backButton: android.view.View,
    private val closeButton: android.view.View,
    private val colors: NavigationControlsColors,
) : NavigationHandler {
    override fun start() {
        val stack = fragment.parentFragmentManager
        val presented = fragment.arguments?.getBoolean(PRESENTED_ARGUMENT) == true
        val pushed = stack.backStackEntryCount > 0 && !presented
        listOf(backButton, closeButton).forEach { (it as? android.widget.ImageView)?.setColorFilter(colors.tint) }
        backButton.visibility = if (pushed) android.view.View.VISIBLE else android.view.View.GONE
        backButton.setOnClickListener { stack.popBackStack() }
        closeButton.visibility = if (presented) android.view.View.VISIBLE else android.view.View.GONE
        closeButton.setOnClickListener { fragment.requireActivity().onBackPressedDispatcher.onBackPressed() }
    }
}
