/*
 * Binds the server profile item layout: inflate produces the root and bind finds seven required
 * children, throwing with the resource name of the first one missing. The root, a
 * ConstraintLayout, is exposed both through getRoot and through the container field. Callers read
 * the public final fields to fill in the item.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vast.vpn.pro.R;


public final class ServerProfileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView arrowRight;

  @NonNull
  public final AppCompatTextView nodeCity;

  @NonNull
  public final AppCompatTextView nodeCountry;

  @NonNull
  public final AppCompatImageView nodeIcon;

  @NonNull
  public final AppCompatTextView nodeRoundTripTime;

  @NonNull
  public final AppCompatImageView nodeSelectedIcon;

  @NonNull
  public final AppCompatImageView nodeVipIcon;

  /**
   * Holds the same object as rootView; bind passes the root for both arguments rather than looking
   * it up.
   */
  @NonNull
  public final ConstraintLayout container;

  private ServerProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView arrowRight, @NonNull AppCompatTextView nodeCity,
      @NonNull AppCompatTextView nodeCountry, @NonNull AppCompatImageView nodeIcon,
      @NonNull AppCompatTextView nodeRoundTripTime,
      @NonNull AppCompatImageView nodeSelectedIcon, @NonNull AppCompatImageView nodeVipIcon,
      @NonNull ConstraintLayout container) {
    this.rootView = rootView;
    this.arrowRight = arrowRight;
    this.nodeCity = nodeCity;
    this.nodeCountry = nodeCountry;
    this.nodeIcon = nodeIcon;
    this.nodeRoundTripTime = nodeRoundTripTime;
    this.nodeSelectedIcon = nodeSelectedIcon;
    this.nodeVipIcon = nodeVipIcon;
    this.container = container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServerProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent false makes the inflater return this layout's own root, which bind needs.
    View root = inflater.inflate(R.layout.item_server_profile, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServerProfileBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each missing view breaks out here with id naming it; with nodeCity and nodeVipIcon both
    // absent, nodeCity is reported because it is checked first.
    missingId: {
      id = R.id.arrowRight;
      AppCompatImageView arrowRight = ViewBindings.findChildViewById(rootView, id);
      if (arrowRight == null) {
        break missingId;
      }

      id = R.id.nodeCity;
      AppCompatTextView nodeCity = ViewBindings.findChildViewById(rootView, id);
      if (nodeCity == null) {
        break missingId;
      }

      id = R.id.nodeCountry;
      AppCompatTextView nodeCountry = ViewBindings.findChildViewById(rootView, id);
      if (nodeCountry == null) {
        break missingId;
      }

      id = R.id.nodeIcon;
      AppCompatImageView nodeIcon = ViewBindings.findChildViewById(rootView, id);
      if (nodeIcon == null) {
        break missingId;
      }

      id = R.id.nodeRoundTripTime;
      AppCompatTextView nodeRoundTripTime = ViewBindings.findChildViewById(rootView, id);
      if (nodeRoundTripTime == null) {
        break missingId;
      }

      id = R.id.nodeSelectedIcon;
      AppCompatImageView nodeSelectedIcon = ViewBindings.findChildViewById(rootView, id);
      if (nodeSelectedIcon == null) {
        break missingId;
      }

      id = R.id.nodeVipIcon;
      AppCompatImageView nodeVipIcon = ViewBindings.findChildViewById(rootView, id);
      if (nodeVipIcon == null) {
        break missingId;
      }

      // The root is cast twice, once for rootView and once for container, so both refer to one
      // view; a non-ConstraintLayout root throws ClassCastException.
      return new ServerProfileBinding((ConstraintLayout) rootView, arrowRight, nodeCity,
          nodeCountry, nodeIcon, nodeRoundTripTime, nodeSelectedIcon, nodeVipIcon,
          (ConstraintLayout) rootView);
    }
    // Only a break reaches this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
