/*
 * Binds the map's bottom sheet layout, whose root is itself a LinearLayout, to typed fields: the
 * root and its handle image.
 */
package com.allevan.kiba_maps.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import com.allevan.kiba_maps.R;

/** The view binding of layout/geo_map_bottom_sheet.xml. */
public final class GeoMapBottomSheetBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final LinearLayout bottomSheetLayout;
  public final ImageView handle;

  private GeoMapBottomSheetBinding(LinearLayout root) {
    rootView = root;
    // The root is the bottom sheet layout itself, so rootView and bottomSheetLayout are one and
    // the same view.
    bottomSheetLayout = root;
    handle = root.findViewById(R.id.handle);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Takes a view that is already inflated, as GeoMapFragmentBinding passes it; the cast throws
   * ClassCastException when the view is not a LinearLayout.
   */
  public static GeoMapBottomSheetBinding bind(View view) {
    return new GeoMapBottomSheetBinding((LinearLayout) view);
  }
}
