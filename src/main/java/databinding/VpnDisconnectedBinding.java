/*
 * Holds typed references to the three buttons of the VPN disconnected dialog (dismiss, reconnect
 * and skip) under a LinearLayout root. Both inflate overloads end in bind, which also accepts a
 * root inflated elsewhere. bind finds each button by id and builds the binding only when all three
 * are present. Otherwise it throws with the name of the first id it could not find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vast.vpn.pro.R;


/**
 * Typed references to the VPN disconnected dialog layout.
 */
public final class VpnDisconnectedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton dismissButton;

  @NonNull
  public final AppCompatButton reconnectButton;

  @NonNull
  public final AppCompatButton skipButton;

  /**
   * Only bind calls this, after every button was found, which keeps all fields non-null.
   */
  private VpnDisconnectedBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton dismissButton, @NonNull AppCompatButton reconnectButton,
      @NonNull AppCompatButton skipButton) {
    this.rootView = rootView;
    this.dismissButton = dismissButton;
    this.reconnectButton = reconnectButton;
    this.skipButton = skipButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VpnDisconnectedBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the caller adds getRoot to a container or window itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VpnDisconnectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.vpn_disconnected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VpnDisconnectedBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Order of checks is dismissButton, reconnectButton, skipButton, so a layout lacking only
    // skipButton fails after the first two were found.
    missingId: {
      id = R.id.dismissButton;
      AppCompatButton dismissButton = ViewBindings.findChildViewById(rootView, id);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.reconnectButton;
      AppCompatButton reconnectButton = ViewBindings.findChildViewById(rootView, id);
      if (reconnectButton == null) {
        break missingId;
      }

      id = R.id.skipButton;
      AppCompatButton skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      // The cast fails with ClassCastException for a root of any other class.
      return new VpnDisconnectedBinding((LinearLayout) rootView, dismissButton, reconnectButton,
          skipButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
