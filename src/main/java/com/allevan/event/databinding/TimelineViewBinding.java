/*
 * Adds the timeline layout's views to a caller's container and keeps typed references to them.
 * inflate attaches the layout into the parent, then the constructor finds each view by id within
 * that parent, which also serves as the binding's root.
 */
package com.allevan.event.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import com.allevan.event.R;

/** The view binding of layout/timeline_view.xml, merged into its parent. */
public final class TimelineViewBinding implements ViewBinding {
  /**
   * The caller's container, not a view this binding created; getRoot hands it back.
   */
  private final ViewGroup rootView;
  public final View timelineBackground;
  public final HorizontalScrollView scrollView;
  public final LinearLayout timelineContainer;
  public final ConstraintLayout topSheetBackground;
  public final ScrollView verticalScrollView;
  public final ConstraintLayout scrollContainer;
  public final Guideline topBottomGuide;
  public final View evenPositionedBackground;
  public final View oddPositionedBackground;
  public final LinearLayout verticalLinearContainer;

  private TimelineViewBinding(ViewGroup root) {
    rootView = root;
    // Lookups run over the parent's entire tree, so a view already in the parent with one of these
    // ids may be found in place of the new one.
    timelineBackground = root.findViewById(R.id.timelineBackground);
    scrollView = root.findViewById(R.id.scrollView);
    timelineContainer = root.findViewById(R.id.timelineContainer);
    topSheetBackground = root.findViewById(R.id.topSheetBackground);
    verticalScrollView = root.findViewById(R.id.verticalScrollView);
    scrollContainer = root.findViewById(R.id.scrollContainer);
    topBottomGuide = root.findViewById(R.id.topBottomGuide);
    evenPositionedBackground = root.findViewById(R.id.evenPositionedBackground);
    oddPositionedBackground = root.findViewById(R.id.oddPositionedBackground);
    verticalLinearContainer = root.findViewById(R.id.verticalLinearContainer);
  }

  @Override
  public ViewGroup getRoot() {
    return rootView;
  }

  public static TimelineViewBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // The two-argument inflate attaches because the parent is non-null; its result is ignored
    // since the binding looks views up in the parent.
    inflater.inflate(R.layout.timeline_view, parent);
    return new TimelineViewBinding(parent);
  }
}
