/*
 * Inflates the stage label layout straight into a given parent and looks up its text view there.
 */
package com.allevan.event.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.allevan.event.R;

/** The view binding of layout/timeline_stage_label.xml, merged into its parent. */
public final class TimelineStageLabelBinding implements ViewBinding {
  private final ViewGroup rootView;
  public final TextView timelineStageLabel;

  private TimelineStageLabelBinding(ViewGroup root) {
    rootView = root;
    timelineStageLabel = root.findViewById(R.id.timelineStageLabel);
  }

  @Override
  public ViewGroup getRoot() {
    return rootView;
  }

  public static TimelineStageLabelBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // A non-null parent makes inflate attach the new views to it; the lookup then searches the
    // whole parent and takes the first view with that id.
    inflater.inflate(R.layout.timeline_stage_label, parent);
    return new TimelineStageLabelBinding(parent);
  }
}
