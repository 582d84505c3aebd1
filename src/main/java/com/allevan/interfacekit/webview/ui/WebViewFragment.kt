/*
 * Shows a web page with JavaScript on, inside a fragment that gets its view binding and layout
 * data from LayoutFragment. Android's own WebView state is saved into a nested bundle when the
 * fragment saves its state, and read back when the view is created again. The restored bundle is
 * kept so that subclasses can call savedWebViewState() to see whether a page came back or must be
 * loaded anew.
 */
package com.allevan.interfacekit.webview.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebViewClient
import com.allevan.core.data.ContentConfiguration
import com.allevan.interfacekit.databinding.WebViewFragmentBinding
import com.allevan.interfacekit.ui.fragment.LayoutFragment
import com.allevan.interfacekit.ui.viewBinding

/**
 * A screen that shows a web page, over its layout data as every [LayoutFragment] keeps it; the web view's
 * state is kept across recreation, and [savedWebViewState] is what was restored.
 */
public abstract class WebViewFragment<T : ContentConfiguration<T>>(layoutData: T?) : LayoutFragment<T>(layoutData) {
    override val binding: WebViewFragmentBinding by viewBinding { inflater: LayoutInflater -> WebViewFragmentBinding.inflate(inflater, null, false) }
    private var webViewState: Bundle? = null

    public fun requireLayoutData(): T = layoutData

    public fun requireBinding(): WebViewFragmentBinding = binding

    public fun savedWebViewState(): Bundle? = webViewState

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.webView.settings.javaScriptEnabled = true
        // A plain WebViewClient makes the web view load the links it follows itself, not hand them
        // to another app.
        binding.webView.webViewClient = WebViewClient()
        // This runs before super.onViewCreated, so any setup there finds the web view restored and
        // savedWebViewState() already set; on a first creation it stays null.
        webViewState = savedInstanceState?.getBundle(WEB_VIEW_STATE_KEY)?.also { binding.webView.restoreState(it) }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The view check keeps binding from being touched when the fragment saves state without a
        // view, and then no web view state is written.
        view?.let { outState.putBundle(WEB_VIEW_STATE_KEY, Bundle().apply { binding.webView.saveState(this) }) }
    }

    private companion object {
        const val WEB_VIEW_STATE_KEY = "WebViewStateKey"
    }
}
