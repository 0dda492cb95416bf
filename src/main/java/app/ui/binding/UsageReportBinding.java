/*
 * Binds a usage report screen whose ScrollView root holds three included layouts. bind finds each
 * include by id and immediately hands it to the matching nested binding's bind. The resulting
 * object therefore gives typed access to the ad card, the spin container and the usage container
 * instead of raw views. A missing include, or a missing view inside one, stops binding with a
 * NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vast.vpn.pro.R;

public final class UsageReportBinding implements ViewBinding {
  private final ScrollView root;

  public final NativeAdCardBinding adContainer;

  public final SpinContainerBinding okSpinContainer;

  public final UsageContainerBinding usageContainer;

  private UsageReportBinding(ScrollView root, NativeAdCardBinding adContainer,
      SpinContainerBinding okSpinContainer, UsageContainerBinding usageContainer) {
    this.root = root;
    this.adContainer = adContainer;
    this.okSpinContainer = okSpinContainer;
    this.usageContainer = usageContainer;
  }

  @Override
  public ScrollView getRoot() {
    return root;
  }

  public static UsageReportBinding bind(View rootView) {
    int id;
    // id tracks only the top-level ids. If a nested bind fails, that nested class throws with its
    // own missing id instead.
    missingId: {
      id = R.id.adContainer;
      View adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }
      // Runs before the next lookup, so a broken ad card is reported ahead of a missing
      // okSpinContainer or usageContainer.
      NativeAdCardBinding binding_adContainer = NativeAdCardBinding.bind(adContainer);

      id = R.id.okSpinContainer;
      View okSpinContainer = ViewBindings.findChildViewById(rootView, id);
      if (okSpinContainer == null) {
        break missingId;
      }
      SpinContainerBinding binding_okSpinContainer = SpinContainerBinding.bind(okSpinContainer);

      id = R.id.usageContainer;
      View usageContainer = ViewBindings.findChildViewById(rootView, id);
      if (usageContainer == null) {
        break missingId;
      }
      UsageContainerBinding binding_usageContainer = UsageContainerBinding.bind(usageContainer);

      // The cast to ScrollView happens only here, after all includes have bound, so a root of
      // another class fails last, with ClassCastException.
      return new UsageReportBinding((ScrollView) rootView, binding_adContainer,
          binding_okSpinContainer, binding_usageContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static UsageReportBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated with parent for its layout params but not attached. It is added only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_usage_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
