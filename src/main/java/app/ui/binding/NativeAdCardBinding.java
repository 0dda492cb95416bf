/*
 * Wraps an ad card layout whose root is a CardView. It is reached either standalone through
 * inflate or as an included child that MainFragmentBinding and UsageReportBinding pass to bind.
 * bind requires two children by id and throws a NullPointerException naming the first one that is
 * missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vast.vpn.pro.R;

public final class NativeAdCardBinding implements ViewBinding {
  private final CardView root;

  /**
   * Refers to the same CardView as root; bind assigns it by casting rootView.
   */
  public final CardView adCard;

  public final FrameLayout nativeAdLayout;

  private NativeAdCardBinding(CardView root, CardView adCard, AppCompatTextView adVideoStatus,
      FrameLayout nativeAdLayout) {
    this.root = root;
    this.adCard = adCard;
    this.nativeAdLayout = nativeAdLayout;
  }

  @Override
  public CardView getRoot() {
    return root;
  }

  public static NativeAdCardBinding bind(View rootView) {
    int id;
    missingId: {
      // The cast happens before any lookup. A root that is not a CardView therefore fails with
      // ClassCastException even when both children exist.
      CardView adCard = (CardView) rootView;

      id = R.id.adVideoStatus;
      AppCompatTextView adVideoStatus = ViewBindings.findChildViewById(rootView, id);
      if (adVideoStatus == null) {
        break missingId;
      }

      id = R.id.nativeAdView;
      FrameLayout nativeAdLayout = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdLayout == null) {
        break missingId;
      }

      return new NativeAdCardBinding((CardView) rootView, adCard, adVideoStatus, nativeAdLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static NativeAdCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent still supplies layout params. The card is added to
    // parent only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_native_ad_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
