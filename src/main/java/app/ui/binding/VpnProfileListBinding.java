/*
 * Binds a VPN profile list screen. bind requires a RecyclerView with id list and a LinearLayout
 * with id profileManagerRoot under a ConstraintLayout root, and exposes the list. inflate creates
 * the layout from R.layout.fragment_vpn_profile_list and binds it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vast.vpn.pro.R;

public final class VpnProfileListBinding implements ViewBinding {
  private final ConstraintLayout root;

  public final RecyclerView profileList;

  private VpnProfileListBinding(ConstraintLayout root, RecyclerView profileList,
      LinearLayout profileManagerRoot) {
    this.root = root;
    this.profileList = profileList;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static VpnProfileListBinding bind(View rootView) {
    int id;
    missingId: {
      // The list is checked first, so if both views are missing the exception names list.
      id = R.id.list;
      RecyclerView profileList = ViewBindings.findChildViewById(rootView, id);
      if (profileList == null) {
        break missingId;
      }

      // Found as a child by id, so it is not the root of this binding. The root must be a
      // ConstraintLayout, while this child must be a LinearLayout or the assignment throws
      // ClassCastException.
      id = R.id.profileManagerRoot;
      LinearLayout profileManagerRoot = ViewBindings.findChildViewById(rootView, id);
      if (profileManagerRoot == null) {
        break missingId;
      }

      return new VpnProfileListBinding((ConstraintLayout) rootView, profileList,
          profileManagerRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static VpnProfileListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated against parent without attaching, then added by hand only when attachToParent is
    // true, in which case parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_vpn_profile_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
