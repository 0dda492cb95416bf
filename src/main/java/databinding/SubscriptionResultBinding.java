/*
 * Holds typed references to the title, description and button of the subscription result dialog,
 * under a LinearLayout root. inflate produces the root and passes it to bind. bind finds each of
 * the three views by id and builds the binding only when all of them exist; a missing one ends in
 * an exception naming its id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vast.vpn.pro.R;


/**
 * Typed references to the subscription result dialog layout.
 */
public final class SubscriptionResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton dialogButton;

  @NonNull
  public final AppCompatTextView dialogDesc;

  @NonNull
  public final AppCompatTextView dialogTitle;

  /**
   * Private; bind calls it once all three views are found, so none of the fields is ever null.
   */
  private SubscriptionResultBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton dialogButton, @NonNull AppCompatTextView dialogDesc,
      @NonNull AppCompatTextView dialogTitle) {
    this.rootView = rootView;
    this.dialogButton = dialogButton;
    this.dialogDesc = dialogDesc;
    this.dialogTitle = dialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscriptionResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscriptionResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.subscription_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscriptionResultBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The button is checked first, then dialogDesc, then dialogTitle; the first one missing in
    // that order is the one reported.
    missingId: {
      id = R.id.dialogButton;
      AppCompatButton dialogButton = ViewBindings.findChildViewById(rootView, id);
      if (dialogButton == null) {
        break missingId;
      }

      id = R.id.dialogDesc;
      AppCompatTextView dialogDesc = ViewBindings.findChildViewById(rootView, id);
      if (dialogDesc == null) {
        break missingId;
      }

      id = R.id.dialogTitle;
      AppCompatTextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a LinearLayout, even though all three views
      // were found.
      return new SubscriptionResultBinding((LinearLayout) rootView, dialogButton, dialogDesc,
          dialogTitle);
    }
    // Turns the int id into its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
