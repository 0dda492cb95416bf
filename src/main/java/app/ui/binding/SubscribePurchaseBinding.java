/*
 * Binds one subscription purchase item layout. The three-argument inflate inflates the item and
 * passes its root to bind. bind finds six required children in a fixed order, throwing with the
 * resource name of the first one missing, and otherwise stores all six in public final fields.
 * getRoot returns the item's ConstraintLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vast.vpn.pro.R;


public final class SubscribePurchaseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView iapItemAveragePrice;

  @NonNull
  public final AppCompatTextView iapItemBestTag;

  @NonNull
  public final AppCompatTextView iapItemDate;

  /**
   * Unlike the other fields, this is a LinearLayout container rather than a text view.
   */
  @NonNull
  public final LinearLayout iapItemDesc;

  @NonNull
  public final AppCompatTextView iapItemLocalPrice;

  @NonNull
  public final AppCompatTextView iapItemOriginalPrice;

  private SubscribePurchaseBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView iapItemAveragePrice, @NonNull AppCompatTextView iapItemBestTag,
      @NonNull AppCompatTextView iapItemDate, @NonNull LinearLayout iapItemDesc,
      @NonNull AppCompatTextView iapItemLocalPrice,
      @NonNull AppCompatTextView iapItemOriginalPrice) {
    this.rootView = rootView;
    this.iapItemAveragePrice = iapItemAveragePrice;
    this.iapItemBestTag = iapItemBestTag;
    this.iapItemDate = iapItemDate;
    this.iapItemDesc = iapItemDesc;
    this.iapItemLocalPrice = iapItemLocalPrice;
    this.iapItemOriginalPrice = iapItemOriginalPrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscribePurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent false returns the item's own root, which bind needs; parent only lends layout
    // params.
    View root = inflater.inflate(R.layout.item_subscribe_purchase, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscribePurchaseBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Checks run in field order; the first null breaks out with id naming it, so with iapItemDate
    // and iapItemLocalPrice both missing, iapItemDate is reported.
    missingId: {
      id = R.id.iapItemAveragePrice;
      AppCompatTextView iapItemAveragePrice = ViewBindings.findChildViewById(rootView, id);
      if (iapItemAveragePrice == null) {
        break missingId;
      }

      id = R.id.iapItemBestTag;
      AppCompatTextView iapItemBestTag = ViewBindings.findChildViewById(rootView, id);
      if (iapItemBestTag == null) {
        break missingId;
      }

      id = R.id.iapItemDate;
      AppCompatTextView iapItemDate = ViewBindings.findChildViewById(rootView, id);
      if (iapItemDate == null) {
        break missingId;
      }

      id = R.id.iapItemDesc;
      LinearLayout iapItemDesc = ViewBindings.findChildViewById(rootView, id);
      if (iapItemDesc == null) {
        break missingId;
      }

      id = R.id.iapItemLocalPrice;
      AppCompatTextView iapItemLocalPrice = ViewBindings.findChildViewById(rootView, id);
      if (iapItemLocalPrice == null) {
        break missingId;
      }

      id = R.id.iapItemOriginalPrice;
      AppCompatTextView iapItemOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (iapItemOriginalPrice == null) {
        break missingId;
      }

      // Five of the six views share the type AppCompatTextView, so the argument order must match
      // the constructor or the fields silently get the wrong views; the cast requires a
      // ConstraintLayout root.
      return new SubscribePurchaseBinding((ConstraintLayout) rootView, iapItemAveragePrice,
          iapItemBestTag, iapItemDate, iapItemDesc, iapItemLocalPrice, iapItemOriginalPrice);
    }
    // Only a break reaches here, with id still set to the missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
