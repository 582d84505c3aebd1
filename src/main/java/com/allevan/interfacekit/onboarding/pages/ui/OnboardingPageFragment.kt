/*
 * Base for onboarding pages that carry a typed configuration in their fragment arguments. A page
 * built with data writes its id and encoded configuration into the arguments. Both are read back
 * lazily on first use, so a recreated page without data still works from its saved arguments. When
 * the view is created it takes the zone locale's layout direction, then sets up screen
 * configuration and a navigation handler.
 */
package com.allevan.interfacekit.onboarding.pages.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.allevan.core.data.ContentConfiguration
import com.allevan.core.data.ContentConfigurationBundles
import com.allevan.core.metrics.events.ScreenEvent
import com.allevan.interfacekit.ui.ScreenConfigurator
import com.allevan.interfacekit.ui.fragment.FragmentInitializer
import com.allevan.interfacekit.ui.views.navigationcontrols.handlers.NavigationHandler
import com.allevan.toolkit.appInstance

abstract class OnboardingPageFragment<T : ContentConfiguration<T>>(
    pageId: String,
    data: T?,
) : Fragment() {
    /**
     * Looked up on every access, so it follows the current parent; null when there is no parent or
     * the parent does not implement PageCallbacks.
     */
    protected val pageListener: PageCallbacks? get() = parentFragment as? PageCallbacks
    /**
     * Read once, on first access; if the arguments lack the id (page built with null data and no
     * arguments set), this throws IllegalArgumentException instead of yielding null.
     */
    protected val layoutId: String by lazy {
        arguments?.getString(BUNDLE_ONBOARDING_LAYOUT_ID_KEY)
            ?: throw missingArgument(BUNDLE_ONBOARDING_LAYOUT_ID_KEY)
    }

    protected open val layoutResId: Int by lazy(LayoutResIdInitializer)

    protected open fun createNavigationHandler(): NavigationHandler? = null

    protected var viewBinding: ViewBinding? = null

    /**
     * onCreateView falls back to this root when the superclass returns no view, so pages built
     * with a binding must set viewBinding or override this before onCreateView runs.
     */
    protected open fun getBinding(): ViewBinding? = viewBinding

    protected abstract fun createMetricsEvent(): ScreenEvent

    protected abstract fun decodePageData(layoutData: String): T
    /**
     * Decoded lazily, so a malformed string surfaces only on first access; a missing string throws
     * IllegalArgumentException.
     */
    protected val pageData: T by lazy {
        arguments?.getString(BUNDLE_ONBOARDING_LAYOUT_DATA_KEY)?.let(::decodePageData)
            ?: throw missingArgument(BUNDLE_ONBOARDING_LAYOUT_DATA_KEY)
    }
    protected var navigationHandler: NavigationHandler? = null
        private set

    private fun missingArgument(argumentKey: String): IllegalArgumentException =
        IllegalArgumentException(
            "Arguments at key $argumentKey from ${this::class.java} should have an element."
        )

    /**
     * Runs during construction, before any lifecycle callback, so the lazy reads above see these
     * arguments; with null data nothing is written and pageId is ignored.
     */
    init {
        FragmentInitializer.initialize(this)
        // The page id and its encoded data are kept in the arguments so they survive recreation.
        data?.let {
            if (arguments == null) arguments = bundleOf()
            arguments?.putString(BUNDLE_ONBOARDING_LAYOUT_ID_KEY, pageId)
            arguments?.let { bundle -> ContentConfigurationBundles.put(bundle, BUNDLE_ONBOARDING_LAYOUT_DATA_KEY, it) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
            ?: getBinding()?.root

        // Example: a zone locale written right to left lays every page out right to left, whatever
        // direction the device itself uses.
        view?.layoutDirection = TextUtils.getLayoutDirectionFromLocale(
            appInstance().locale
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (ScreenConfigurator.isConfigurable(this)) {
            ScreenConfigurator.configure(requireActivity(), layoutResId)
        }

        // A new handler is created and started on every view creation, replacing the previous one;
        // by default none is created.
        navigationHandler = createNavigationHandler()
        navigationHandler?.start()
    }

    interface PageCallbacks {
        fun onPageEvent(key: String, value: Boolean)
    }

    companion object {
        private const val BUNDLE_ONBOARDING_LAYOUT_ID_KEY = "OnboardingPageLayoutIdKeyArguments"
        private const val BUNDLE_ONBOARDING_LAYOUT_DATA_KEY = "OnboardingPageLayoutDataKeyArguments"
    }
}
