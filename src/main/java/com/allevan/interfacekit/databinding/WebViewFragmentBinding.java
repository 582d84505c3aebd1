/*
 * Binds layout web_view_fragment, a FrameLayout root around a single WebView. inflate inflates
 * without attaching so it gets the layout's own root back, adds that root to the parent only when
 * attachToParent is true, then looks up the web view inside that root.
 */
package com.allevan.interfacekit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;
import com.allevan.interfacekit.R;

/** The view binding of layout/web_view_fragment.xml: one web view. */
public final class WebViewFragmentBinding implements ViewBinding {
  private final FrameLayout rootView;
  public final WebView webView;

  private WebViewFragmentBinding(FrameLayout rootView, WebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static WebViewFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.web_view_fragment, parent, false);
    if (attachToParent) parent.addView(root);
    return new WebViewFragmentBinding((FrameLayout) root, root.findViewById(R.id.webView));
  }
}
