/*
 * Binds a proxy management screen made of a list and a loading indicator under a ConstraintLayout
 * root. inflate builds the layout from R.layout.fragment_proxy_manage and delegates to bind. bind
 * looks up the list first and the progress bar second, and throws naming the first id that is not
 * found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vast.vpn.pro.R;

public final class ProxyManageBinding implements ViewBinding {
  private final ConstraintLayout root;

  public final RecyclerView proxyList;

  public final ProgressBar loadingIndicator;

  private ProxyManageBinding(ConstraintLayout root, RecyclerView proxyList,
      ProgressBar loadingIndicator) {
    this.root = root;
    this.proxyList = proxyList;
    this.loadingIndicator = loadingIndicator;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static ProxyManageBinding bind(View rootView) {
    int id;
    missingId: {
      // The same id name, list, appears in other bindings here. The lookup only searches under
      // rootView, so the same id in other layouts does not interfere.
      id = R.id.list;
      RecyclerView proxyList = ViewBindings.findChildViewById(rootView, id);
      if (proxyList == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      return new ProxyManageBinding((ConstraintLayout) rootView, proxyList, loadingIndicator);
    }
    // Reached only after a break. id still holds whichever of list or loading returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ProxyManageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because the view is added to it here
    // rather than by the inflater.
    View root = inflater.inflate(R.layout.fragment_proxy_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
