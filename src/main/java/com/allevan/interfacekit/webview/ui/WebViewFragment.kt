package com.allevan.interfacekit.webview.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.allevan.core.data.ContentConfiguration
import com.allevan.core.data.ContentConfigurationBundles
import com.allevan.interfacekit.databinding.WebViewFragmentBinding

/**
 * A screen that shows a web page. Its layout data is kept in its arguments and decoded again after
 * recreation; the web view's state is kept across recreation, and [savedWebViewState] is what was restored.
 */
public abstract class WebViewFragment<T : ContentConfiguration<T>>(layoutData: T?) : Fragment() {
    private var layoutData: T? = layoutData
    private var binding: WebViewFragmentBinding? = null
    private var webViewState: Bundle? = null

    init {
        layoutData?.let { arguments = (arguments ?: Bundle()).apply { ContentConfigurationBundles.put(this, LAYOUT_DATA_KEY, it) } }
    }

    public abstract fun decodeLayoutData(encodedData: String): T

    public fun requireLayoutData(): T =
        layoutData ?: decodeLayoutData(requireNotNull(requireArguments().getString(LAYOUT_DATA_KEY))).also { layoutData = it }

    public fun requireBinding(): WebViewFragmentBinding = checkNotNull(binding) { "The web view exists only with the fragment's view" }

    public fun savedWebViewState(): Bundle? = webViewState

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = WebViewFragmentBinding.inflate(inflater, container, false).also { binding = it }
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webViewClient = WebViewClient()
        webViewState = savedInstanceState?.getBundle(WEB_VIEW_STATE_KEY)?.also { binding.webView.restoreState(it) }
        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        binding?.webView?.let { outState.putBundle(WEB_VIEW_STATE_KEY, Bundle().apply { it.saveState(this) }) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private companion object {
        const val LAYOUT_DATA_KEY = "WebViewLayoutDataKeyArguments"
        const val WEB_VIEW_STATE_KEY = "WebViewStateKey"
    }
}
