/*
 * Binds layout image_widget, which is always inflated straight into a given parent; the card
 * serves as both the binding's root and its cardView, and the image is looked up inside the card.
 */
package com.allevan.interfacekit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.viewbinding.ViewBinding;
import com.allevan.interfacekit.R;
import com.google.android.material.card.MaterialCardView;

/** The view binding of layout/image_widget.xml, inflated into its parent: the card and its image. */
public final class ImageWidgetBinding implements ViewBinding {
  private final MaterialCardView rootView;
  public final MaterialCardView cardView;
  public final ImageView imageView;

  private ImageWidgetBinding(MaterialCardView rootView, ImageView imageView) {
    this.rootView = rootView;
    this.cardView = rootView;
    this.imageView = imageView;
  }

  @Override
  public MaterialCardView getRoot() {
    return rootView;
  }

  public static ImageWidgetBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // Inflating with a parent and no attach flag adds the layout's views to that parent and
    // returns the parent, so the card has to be found by its id afterwards.
    inflater.inflate(R.layout.image_widget, parent);
    MaterialCardView card = parent.findViewById(R.id.cardView);
    return new ImageWidgetBinding(card, card.findViewById(R.id.imageView));
  }
}
