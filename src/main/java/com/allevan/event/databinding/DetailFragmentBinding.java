/*
 * Holds typed references to the views of the detail fragment layout, each looked up once when the
 * binding is created. inflate builds the layout without a parent and wraps its FrameLayout root.
 * The stage header is grouped in a nested holder that does its own lookups.
 */
package com.allevan.event.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.allevan.event.R;
import com.allevan.interfacekit.widgets.ui.widgetcollection.integration.WidgetCollectionView;

/** The view binding of layout/detail_fragment.xml: the header, the favourite icon, the schedule and the widgets. */
public final class DetailFragmentBinding implements ViewBinding {
  private final FrameLayout rootView;
  public final View loading;
  public final View content;
  public final ImageView detailHeaderImage;
  public final TextView detailHeaderName;
  public final TextView detailHeaderSubtitle;
  public final TextView detailHeaderDescription;
  public final ImageView favoriteIcon;
  public final StageView detailStageView;
  public final View detailScheduleItemView;
  public final RecyclerView scheduleList;
  public final WidgetCollectionView detailWidgetCollectionView;

  /** The stage header over a schedule whose items share one stage or day. */
  public static final class StageView {
    public final LinearLayout root;
    public final TextView stageName;
    public final ImageView stageMapPin;

    /**
     * Package-private, so only code in this package, such as the outer binding, can build it.
     */
    StageView(LinearLayout root) {
      this.root = root;
      stageName = root.findViewById(R.id.stageName);
      stageMapPin = root.findViewById(R.id.stageMapPin);
    }
  }

  /**
   * Each field is found by id once; a view missing from the layout leaves its field null.
   */
  private DetailFragmentBinding(FrameLayout root) {
    rootView = root;
    loading = root.findViewById(R.id.loading);
    content = root.findViewById(R.id.content);
    detailHeaderImage = root.findViewById(R.id.detailHeaderImage);
    detailHeaderName = root.findViewById(R.id.detailHeaderName);
    detailHeaderSubtitle = root.findViewById(R.id.detailHeaderSubtitle);
    detailHeaderDescription = root.findViewById(R.id.detailHeaderDescription);
    favoriteIcon = root.findViewById(R.id.favoriteIcon);
    // The view with id detailStageView is taken as a LinearLayout and searched for the stage name
    // and map pin.
    detailStageView = new StageView(root.findViewById(R.id.detailStageView));
    detailScheduleItemView = root.findViewById(R.id.detailScheduleItemView);
    scheduleList = root.findViewById(R.id.scheduleList);
    detailWidgetCollectionView = root.findViewById(R.id.detailWidgetCollectionView);
  }

  @Override
  public FrameLayout getRoot() {
    // The layout's root, which is the view to add to a container.
    return rootView;
  }

  public static DetailFragmentBinding inflate(LayoutInflater inflater) {
    // The layout is inflated with no parent and not attached. Its root must be a FrameLayout for
    // the cast to succeed.
    return new DetailFragmentBinding((FrameLayout) inflater.inflate(R.layout.detail_fragment, null, false));
  }
}
