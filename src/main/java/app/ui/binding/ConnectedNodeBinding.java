/*
 * Holds typed references to the views of a connected-node row, taken from a view tree that already
 * exists. The static bind method looks up each required child by resource id in a fixed order. It
 * stops at the first one that is missing and throws an exception carrying that id's resource name.
 * Otherwise it hands the found views to the private constructor, which keeps the ones exposed as
 * public fields. There is no inflate method, so callers pass in a view built elsewhere, such as
 * the connectedBar child that MainFragmentBinding.bind supplies.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.t.p.ui.widget.SwitchButtonLayoutSmall;
import com.vast.vpn.pro.R;

public final class ConnectedNodeBinding implements ViewBinding {
  private final ConstraintLayout root;

  public final AppCompatTextView nodeCountry;

  public final AppCompatImageView nodeIcon;

  public final ConstraintLayout nodeSelectionButton;

  /**
   * Refers to the same object as root, because bind fills it by casting rootView rather than by
   * looking it up.
   */
  public final ConstraintLayout nodeItemRoot;

  public final SwitchButtonLayoutSmall switchButtonSmall;

  private ConnectedNodeBinding(ConstraintLayout root, AppCompatTextView connected,
      AppCompatTextView nodeCountry, AppCompatImageView nodeIcon,
      ConstraintLayout nodeSelectionButton, ConstraintLayout nodeItemRoot,
      SwitchButtonLayoutSmall switchButtonSmall, AppCompatTextView trafficInfo) {
    this.root = root;
    this.nodeCountry = nodeCountry;
    this.nodeIcon = nodeIcon;
    this.nodeSelectionButton = nodeSelectionButton;
    this.nodeItemRoot = nodeItemRoot;
    this.switchButtonSmall = switchButtonSmall;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static ConnectedNodeBinding bind(View rootView) {
    int id;
    // Every failed lookup breaks out of this labeled block to the shared error path after it.
    // Because id is reassigned just before each lookup, it always holds the id that failed, so the
    // message names the first missing view.
    missingId: {
      id = R.id.connected;
      AppCompatTextView connected = ViewBindings.findChildViewById(rootView, id);
      if (connected == null) {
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

      id = R.id.nodeSelectionButton;
      ConstraintLayout nodeSelectionButton = ViewBindings.findChildViewById(rootView, id);
      if (nodeSelectionButton == null) {
        break missingId;
      }

      // This is rootView itself, cast rather than searched for, so it cannot break to the error
      // path. If the row's root is not a ConstraintLayout, it fails with ClassCastException
      // instead.
      ConstraintLayout nodeItemRoot = (ConstraintLayout) rootView;

      id = R.id.switchButtonSmall;
      SwitchButtonLayoutSmall switchButtonSmall = ViewBindings.findChildViewById(rootView, id);
      if (switchButtonSmall == null) {
        break missingId;
      }

      id = R.id.trafficInfo;
      AppCompatTextView trafficInfo = ViewBindings.findChildViewById(rootView, id);
      if (trafficInfo == null) {
        break missingId;
      }

      return new ConnectedNodeBinding((ConstraintLayout) rootView, connected, nodeCountry, nodeIcon,
          nodeSelectionButton, nodeItemRoot, switchButtonSmall, trafficInfo);
    }
    // Reached only through a break. getResourceName turns the numeric id into its readable
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
