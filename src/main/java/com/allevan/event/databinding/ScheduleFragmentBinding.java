/*
 * Binds the schedule screen's layout to typed fields: inflate builds it without a parent and the
 * constructor resolves each view id under the LinearLayout root once, so callers read fields
 * instead of searching the tree and place getRoot() where the screen shows.
 */
package com.allevan.event.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.allevan.event.R;
import com.allevan.event.scheduleItem.ui.datepicker.DatePickerView;
import com.allevan.event.scheduleItem.ui.schedule.ScheduleEmptyView;
import com.allevan.event.scheduleItem.ui.timeline.TimelineView;
import com.allevan.interfacekit.filtering.filteringbar.ui.FilteringBar;
import com.allevan.interfacekit.ui.views.navigationcontrols.KibaToolbar;

/** The view binding of layout/schedule_fragment.xml. */
public final class ScheduleFragmentBinding implements ViewBinding {
  /**
   * The view a caller puts into its container, since inflate attaches it nowhere.
   */
  private final LinearLayout rootView;
  public final KibaToolbar scheduleListToolbar;
  public final LinearLayout scheduleListHeader;
  public final DatePickerView scheduleListDatePicker;
  public final FilteringBar scheduleListFilteringBar;
  public final View scheduleListHeaderSeparator;
  public final RecyclerView scheduleListRecyclerView;
  public final TimelineView scheduleListTimeline;
  public final ScheduleEmptyView scheduleListEmptyView;

  private ScheduleFragmentBinding(LinearLayout root) {
    rootView = root;
    // Each lookup searches the root's whole tree and yields null for an absent id; a field type
    // that differs from the layout's view class fails with ClassCastException at the assignment.
    scheduleListToolbar = root.findViewById(R.id.scheduleListToolbar);
    scheduleListHeader = root.findViewById(R.id.scheduleListHeader);
    scheduleListDatePicker = root.findViewById(R.id.scheduleListDatePicker);
    scheduleListFilteringBar = root.findViewById(R.id.scheduleListFilteringBar);
    scheduleListHeaderSeparator = root.findViewById(R.id.scheduleListHeaderSeparator);
    scheduleListRecyclerView = root.findViewById(R.id.scheduleListRecyclerView);
    scheduleListTimeline = root.findViewById(R.id.scheduleListTimeline);
    scheduleListEmptyView = root.findViewById(R.id.scheduleListEmptyView);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ScheduleFragmentBinding inflate(LayoutInflater inflater) {
    // The layout must keep a LinearLayout root or this cast throws.
    return new ScheduleFragmentBinding((LinearLayout) inflater.inflate(R.layout.schedule_fragment, null, false));
  }
}
