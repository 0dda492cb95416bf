/*
 * Binds a reminder card layout with a button and two text views under a ConstraintLayout root. It
 * has only bind, with no inflate, and MainFragmentBinding calls it with the disconnectRemindCard
 * child. All three children must be present, or bind throws naming the first missing id.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vast.vpn.pro.R;

public final class RemindCardBinding implements ViewBinding {
  private final ConstraintLayout root;

  /**
   * Same object as root, set from rootView by a cast.
   */
  public final ConstraintLayout remindCard;

  private RemindCardBinding(ConstraintLayout root, AppCompatButton btnRedeemTime,
      AppCompatTextView remindDesc, AppCompatTextView remindTime, ConstraintLayout remindCard) {
    this.root = root;
    this.remindCard = remindCard;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static RemindCardBinding bind(View rootView) {
    int id;
    // The order of checks decides which id the exception reports when several are missing:
    // btnRedeemTime, then remindDesc, then remindTime.
    missingId: {
      id = R.id.btnRedeemTime;
      AppCompatButton btnRedeemTime = ViewBindings.findChildViewById(rootView, id);
      if (btnRedeemTime == null) {
        break missingId;
      }

      id = R.id.remindDesc;
      AppCompatTextView remindDesc = ViewBindings.findChildViewById(rootView, id);
      if (remindDesc == null) {
        break missingId;
      }

      id = R.id.remindTime;
      AppCompatTextView remindTime = ViewBindings.findChildViewById(rootView, id);
      if (remindTime == null) {
        break missingId;
      }

      // No lookup happens here, so this step cannot break out. It can only fail with
      // ClassCastException.
      ConstraintLayout remindCard = (ConstraintLayout) rootView;

      return new RemindCardBinding((ConstraintLayout) rootView, btnRedeemTime, remindDesc,
          remindTime, remindCard);
    }
    // Uses the id of the first failed lookup, turned into its package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
