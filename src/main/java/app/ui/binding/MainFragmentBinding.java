/*
 * Collects the views of the main fragment's layout, whose root is a NestedScrollView, into one
 * object. bind walks the required ids in a fixed order. Five of them (adContainer, connectedBar,
 * disconnectRemindCard, okSpinContainer, profileManageBtn) are included layouts, and each is
 * passed straight to its own binding class's bind. As a result, this object exposes those five as
 * nested binding objects rather than raw views. A missing view at either level stops binding with
 * a NullPointerException. inflate builds the layout from R.layout.fragment_main and then runs the
 * same bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.t.p.ui.main.DragFloatingView;
import com.t.p.ui.widget.SwitchButtonLayout;
import com.vast.vpn.pro.R;

public final class MainFragmentBinding implements ViewBinding {
  private final NestedScrollView root;

  /**
   * Nested bindings are built from included child views; use their public fields to reach the
   * views inside each include.
   */
  public final NativeAdCardBinding adContainer;

  public final TextView adHint;

  public final ConnectedNodeBinding connectedBar;

  public final RemindCardBinding disconnectRemindCard;

  public final DragFloatingView floatingLayout;

  public final ConstraintLayout gameFeedLayout;

  public final RecyclerView gameFeedList;

  public final SpinContainerBinding okSpinContainer;

  public final ConstraintLayout profileLayout;

  public final ServerProfileBinding profileManageButton;

  /**
   * Same object as root, set in bind by casting rootView, not by an id lookup.
   */
  public final NestedScrollView scrollView;

  public final CheckBox simulateFailureCheck;

  public final SwitchButtonLayout switchLayout;

  private MainFragmentBinding(NestedScrollView root, NativeAdCardBinding adContainer,
      TextView adHint, ConnectedNodeBinding connectedBar, LinearLayout constraintLayout,
      RemindCardBinding disconnectRemindCard, DragFloatingView floatingLayout,
      ConstraintLayout gameFeedLayout, RecyclerView gameFeedList,
      AppCompatTextView gameFeedTitle,
      Spinner networkSpinner, SpinContainerBinding okSpinContainer, ConstraintLayout profileLayout,
      ServerProfileBinding profileManageButton, NestedScrollView scrollView,
      CheckBox simulateFailureCheck, SwitchButtonLayout switchLayout) {
    this.root = root;
    this.adContainer = adContainer;
    this.adHint = adHint;
    this.connectedBar = connectedBar;
    this.disconnectRemindCard = disconnectRemindCard;
    this.floatingLayout = floatingLayout;
    this.gameFeedLayout = gameFeedLayout;
    this.gameFeedList = gameFeedList;
    this.okSpinContainer = okSpinContainer;
    this.profileLayout = profileLayout;
    this.profileManageButton = profileManageButton;
    this.scrollView = scrollView;
    this.simulateFailureCheck = simulateFailureCheck;
    this.switchLayout = switchLayout;
  }

  @Override
  public NestedScrollView getRoot() {
    return root;
  }

  public static MainFragmentBinding bind(View rootView) {
    int id;
    // Each lookup that returns null breaks to the error path after this block. Since id is set
    // before every lookup, the exception reports the first id that was not found.
    missingId: {
      id = R.id.adContainer;
      View adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }
      // The nested bind runs at once, before any later id is checked. So a missing view inside the
      // ad card throws from NativeAdCardBinding with its own id, even when later top-level views
      // are also absent.
      NativeAdCardBinding binding_adContainer = NativeAdCardBinding.bind(adContainer);

      id = R.id.ad_hint;
      TextView adHint = ViewBindings.findChildViewById(rootView, id);
      if (adHint == null) {
        break missingId;
      }

      id = R.id.connectedBar;
      View connectedBar = ViewBindings.findChildViewById(rootView, id);
      if (connectedBar == null) {
        break missingId;
      }
      ConnectedNodeBinding binding_connectedBar = ConnectedNodeBinding.bind(connectedBar);

      id = R.id.constraintLayout;
      // The generic lookup result is cast to the declared type at this assignment. If the view
      // with this id is of another class, a ClassCastException is thrown instead of the
      // missing-view error.
      LinearLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.disconnectRemindCard;
      View disconnectRemindCard = ViewBindings.findChildViewById(rootView, id);
      if (disconnectRemindCard == null) {
        break missingId;
      }
      RemindCardBinding binding_disconnectRemindCard = RemindCardBinding.bind(disconnectRemindCard);

      id = R.id.floatingLayout;
      DragFloatingView floatingLayout = ViewBindings.findChildViewById(rootView, id);
      if (floatingLayout == null) {
        break missingId;
      }

      id = R.id.gameFeedLayout;
      ConstraintLayout gameFeedLayout = ViewBindings.findChildViewById(rootView, id);
      if (gameFeedLayout == null) {
        break missingId;
      }

      // The view id is gameFeedRecycleView while the field is named gameFeedList; callers use the
      // field name.
      id = R.id.gameFeedRecycleView;
      RecyclerView gameFeedList = ViewBindings.findChildViewById(rootView, id);
      if (gameFeedList == null) {
        break missingId;
      }

      id = R.id.gameFeedTitle;
      AppCompatTextView gameFeedTitle = ViewBindings.findChildViewById(rootView, id);
      if (gameFeedTitle == null) {
        break missingId;
      }

      id = R.id.networkSpinner;
      // Like constraintLayout and gameFeedTitle, this view must be present for bind to succeed.
      Spinner networkSpinner = ViewBindings.findChildViewById(rootView, id);
      if (networkSpinner == null) {
        break missingId;
      }

      id = R.id.okSpinContainer;
      View okSpinContainer = ViewBindings.findChildViewById(rootView, id);
      if (okSpinContainer == null) {
        break missingId;
      }
      SpinContainerBinding binding_okSpinContainer = SpinContainerBinding.bind(okSpinContainer);

      id = R.id.profileLayout;
      ConstraintLayout profileLayout = ViewBindings.findChildViewById(rootView, id);
      if (profileLayout == null) {
        break missingId;
      }

      id = R.id.profileManageBtn;
      View profileManageButton = ViewBindings.findChildViewById(rootView, id);
      if (profileManageButton == null) {
        break missingId;
      }
      ServerProfileBinding binding_profileManageButton = ServerProfileBinding.bind(profileManageButton);

      // Taken from rootView rather than found by id, so it is not a required child and can only
      // fail on the cast.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = R.id.simulateNodeGetFailure;
      CheckBox simulateFailureCheck = ViewBindings.findChildViewById(rootView, id);
      if (simulateFailureCheck == null) {
        break missingId;
      }

      id = R.id.switchLayout;
      SwitchButtonLayout switchLayout = ViewBindings.findChildViewById(rootView, id);
      if (switchLayout == null) {
        break missingId;
      }

      // Views are passed in the constructor's parameter order, which differs from nothing else, so
      // adding a view means adding it both to the lookup sequence and to this call.
      return new MainFragmentBinding((NestedScrollView) rootView, binding_adContainer, adHint,
          binding_connectedBar, constraintLayout, binding_disconnectRemindCard, floatingLayout,
          gameFeedLayout, gameFeedList, gameFeedTitle, networkSpinner,
          binding_okSpinContainer, profileLayout, binding_profileManageButton, scrollView,
          simulateFailureCheck, switchLayout);
    }
    // Only reached through a break, with id set to the missing view. getResourceName converts the
    // id into the readable package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static MainFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent without attaching, so its layout params come from
    // parent. It is added only when attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
