/*
 * Inflates the map screen's layout and looks up each of its views by id once, so the fragment
 * reaches the map, the navigation buttons, the filtering bar, the search and location buttons and
 * the bottom sheet through typed fields. The nested bottom sheet gets its own binding, built from
 * the view with the bottomSheet id.
 */
package com.allevan.kiba_maps.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import com.allevan.interfacekit.filtering.filteringbar.ui.FilteringBar;
import com.allevan.kiba_maps.R;
import com.google.android.gms.maps.MapView;
import com.google.android.material.button.MaterialButton;

/** The view binding of layout/geo_map_fragment.xml. */
public final class GeoMapFragmentBinding implements ViewBinding {
  private final CoordinatorLayout rootView;
  public final MapView mapview;
  public final Button navigateBackButton;
  public final Button navigateCloseButton;
  public final FilteringBar filteringBar;
  public final MaterialButton searchButton;
  public final MaterialButton myCurrentLocationButton;
  public final GeoMapBottomSheetBinding bottomSheet;

  private GeoMapFragmentBinding(CoordinatorLayout root) {
    rootView = root;
    mapview = root.findViewById(R.id.mapview);
    navigateBackButton = root.findViewById(R.id.navigateBackButton);
    navigateCloseButton = root.findViewById(R.id.navigateCloseButton);
    filteringBar = root.findViewById(R.id.filteringBar);
    searchButton = root.findViewById(R.id.searchButton);
    myCurrentLocationButton = root.findViewById(R.id.myCurrentLocationButton);
    // The bottom sheet is bound from a view in this tree rather than inflated on its own, so its
    // fields point into the same hierarchy as this binding's.
    bottomSheet = GeoMapBottomSheetBinding.bind(root.findViewById(R.id.bottomSheet));
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the returned root belongs to no view
   * hierarchy yet; the cast assumes that the layout's root is a CoordinatorLayout.
   */
  public static GeoMapFragmentBinding inflate(LayoutInflater inflater) {
    return new GeoMapFragmentBinding((CoordinatorLayout) inflater.inflate(R.layout.geo_map_fragment, null, false));
  }
}
