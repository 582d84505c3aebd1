/*
 * Wraps an already inflated timeline item view, finding its child views by id once so a caller can
 * set them directly; it inflates nothing itself.
 */
package com.allevan.event.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.allevan.event.R;

/** The view binding of layout/timeline_schedule_item.xml. */
public final class TimelineScheduleItemBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final TextView timelineItemTitle;
  public final TextView timelineItemTime;
  public final ImageView timelineItemMyScheduleIcon;

  private TimelineScheduleItemBinding(LinearLayout root) {
    rootView = root;
    timelineItemTitle = root.findViewById(R.id.timelineItemTitle);
    timelineItemTime = root.findViewById(R.id.timelineItemTime);
    timelineItemMyScheduleIcon = root.findViewById(R.id.timelineItemMyScheduleIcon);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static TimelineScheduleItemBinding bind(View view) {
    // The view must be a LinearLayout or the cast throws; children missing from it leave their
    // fields null.
    return new TimelineScheduleItemBinding((LinearLayout) view);
  }
}
