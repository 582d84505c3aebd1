/*
 * Binds layout main_activity, a FrameLayout root holding the splash image view. Both inflate
 * overloads end in bind: the one-argument form inflates with no parent, and the three-argument
 * form inflates without attaching, then adds the root to the parent itself only when asked.
 */
package com.allevan.interfacekit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.viewbinding.ViewBinding;
import com.allevan.interfacekit.R;

/** The view binding of layout/main_activity.xml: the splash overlay. */
public final class MainActivityBinding implements ViewBinding {
  private final FrameLayout rootView;
  public final ImageView splashImageView;

  private MainActivityBinding(FrameLayout rootView, ImageView splashImageView) {
    this.rootView = rootView;
    this.splashImageView = splashImageView;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static MainActivityBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static MainActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Not attaching here returns the layout's own root rather than the parent, which is what bind
    // needs.
    View root = inflater.inflate(R.layout.main_activity, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static MainActivityBinding bind(View rootView) {
    // The cast requires the layout's root to be a FrameLayout; any other view type throws
    // ClassCastException.
    return new MainActivityBinding((FrameLayout) rootView, rootView.findViewById(R.id.splashImageView));
  }
}
