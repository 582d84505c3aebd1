/*
 * Inflates the location detail layout, whose root is a ScrollView, and keeps its image and four
 * text views as fields that LocationDetailFragment fills in from a location.
 */
package com.allevan.kiba_maps.databinding;

import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.allevan.kiba_maps.R;

/** The view binding of layout/location_detail_fragment.xml. */
public final class LocationDetailFragmentBinding implements ViewBinding {
  private final ScrollView rootView;
  public final ImageView locationDetailImage;
  public final TextView locationDetailName;
  public final TextView locationDetailSubtitle;
  public final TextView locationDetailAddress;
  public final TextView locationDetailDescription;

  /**
   * Each view is looked up once here, so reading a field later costs no search; an id that is
   * missing from the layout leaves its field null.
   */
  private LocationDetailFragmentBinding(ScrollView root) {
    rootView = root;
    locationDetailImage = root.findViewById(R.id.locationDetailImage);
    locationDetailName = root.findViewById(R.id.locationDetailName);
    locationDetailSubtitle = root.findViewById(R.id.locationDetailSubtitle);
    locationDetailAddress = root.findViewById(R.id.locationDetailAddress);
    locationDetailDescription = root.findViewById(R.id.locationDetailDescription);
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root is returned unattached; the cast assumes that the layout's
   * root is a ScrollView.
   */
  public static LocationDetailFragmentBinding inflate(LayoutInflater inflater) {
    return new LocationDetailFragmentBinding((ScrollView) inflater.inflate(R.layout.location_detail_fragment, null, false));
  }
}
