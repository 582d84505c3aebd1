/*
 * Gives typed access to the views of the performers list layout. inflate builds the layout with no
 * parent, the private constructor looks up each view once by id under the LinearLayout root, and
 * the caller attaches getRoot() to a container itself.
 */
package com.allevan.event.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.allevan.event.R;
import com.allevan.interfacekit.filtering.filteringbar.ui.FilteringBar;
import com.allevan.interfacekit.ui.views.navigationcontrols.KibaToolbar;

/** The view binding of layout/performerlist_fragment.xml. */
public final class PerformerlistFragmentBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot; the other fields are found by searching its tree.
   */
  private final LinearLayout rootView;
  public final KibaToolbar performerListToolbar;
  public final View performerListFilteringBarTopDivider;
  public final FilteringBar performerListFilteringBar;
  public final View performerListFilteringBarBottomDivider;
  public final RecyclerView performerListRecyclerView;
  public final LinearLayout performerListEmptyView;
  public final ImageView performerListEmptyViewImage;
  public final TextView performerListEmptyViewTitle;
  public final TextView performerListEmptyViewSubtitle;

  private PerformerlistFragmentBinding(LinearLayout root) {
    rootView = root;
    // findViewById returns null for an id the inflated layout lacks, so a missing view leaves its
    // field null rather than failing here.
    performerListToolbar = root.findViewById(R.id.performerListToolbar);
    performerListFilteringBarTopDivider = root.findViewById(R.id.performerListFilteringBarTopDivider);
    performerListFilteringBar = root.findViewById(R.id.performerListFilteringBar);
    performerListFilteringBarBottomDivider = root.findViewById(R.id.performerListFilteringBarBottomDivider);
    performerListRecyclerView = root.findViewById(R.id.performerListRecyclerView);
    performerListEmptyView = root.findViewById(R.id.performerListEmptyView);
    performerListEmptyViewImage = root.findViewById(R.id.performerListEmptyViewImage);
    performerListEmptyViewTitle = root.findViewById(R.id.performerListEmptyViewTitle);
    performerListEmptyViewSubtitle = root.findViewById(R.id.performerListEmptyViewSubtitle);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static PerformerlistFragmentBinding inflate(LayoutInflater inflater) {
    // With a null parent the root's own layout attributes are not applied until it is added to a
    // container; the cast throws ClassCastException if the layout's root is not a LinearLayout.
    return new PerformerlistFragmentBinding((LinearLayout) inflater.inflate(R.layout.performerlist_fragment, null, false));
  }
}
