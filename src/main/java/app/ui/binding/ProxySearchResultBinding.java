/*
 * Binds a search screen holding an edit text, two image views, a text view, a plain View, a
 * RecyclerView and a nested ConstraintLayout under a ConstraintLayout root. bind checks seven ids
 * in order and stops at the first missing one with a NullPointerException carrying that id's
 * resource name. The found views go to the private constructor, which exposes four of them as
 * fields. inflate creates the view from R.layout.fragment_proxy_search_result and then binds it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vast.vpn.pro.R;

public final class ProxySearchResultBinding implements ViewBinding {
  private final ConstraintLayout root;

  public final AppCompatTextView cancelText;

  /**
   * Typed only as View, so a view of any class under the gapView id satisfies the lookup.
   */
  public final View gapView;

  public final RecyclerView proxyList;

  public final AppCompatEditText searchInput;

  private ProxySearchResultBinding(ConstraintLayout root, AppCompatTextView cancelText,
      View gapView, RecyclerView proxyList, AppCompatImageView proxySearchBg,
      AppCompatImageView proxySearchIcon, AppCompatEditText searchInput,
      ConstraintLayout proxySearchLayout) {
    this.root = root;
    this.cancelText = cancelText;
    this.gapView = gapView;
    this.proxyList = proxyList;
    this.searchInput = searchInput;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static ProxySearchResultBinding bind(View rootView) {
    int id;
    // Every lookup is mandatory. The block is left by break as soon as one returns null, with id
    // still set to that lookup's id.
    missingId: {
      id = R.id.cancelTv;
      AppCompatTextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.gapView;
      View gapView = ViewBindings.findChildViewById(rootView, id);
      if (gapView == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView proxyList = ViewBindings.findChildViewById(rootView, id);
      if (proxyList == null) {
        break missingId;
      }

      id = R.id.proxySearchBg;
      AppCompatImageView proxySearchBg = ViewBindings.findChildViewById(rootView, id);
      if (proxySearchBg == null) {
        break missingId;
      }

      id = R.id.proxySearchIcon;
      AppCompatImageView proxySearchIcon = ViewBindings.findChildViewById(rootView, id);
      if (proxySearchIcon == null) {
        break missingId;
      }

      id = R.id.proxySearchInput;
      // The generic lookup is cast to AppCompatEditText on assignment, so a view of another class
      // under this id throws ClassCastException.
      AppCompatEditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      // Found by id as a child, so it is distinct from the root, which comes from casting
      // rootView.
      id = R.id.proxySearchLayout;
      ConstraintLayout proxySearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (proxySearchLayout == null) {
        break missingId;
      }

      return new ProxySearchResultBinding((ConstraintLayout) rootView, cancelText, gapView,
          proxyList, proxySearchBg, proxySearchIcon, searchInput, proxySearchLayout);
    }
    // Only reached via break. getResourceName gives the readable name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ProxySearchResultBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated against parent but not attached, then added by hand only when asked, so parent may
    // be null only if attachToParent is false.
    View root = inflater.inflate(R.layout.fragment_proxy_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
