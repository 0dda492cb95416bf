/*
 * Holds typed references to the seven views of the reward dialog layout, whose root is a
 * FrameLayout. inflate always inflates without attaching and then calls bind, so both paths end in
 * the same checks; bind can also be given a root inflated elsewhere. Each required view is looked
 * up by id under the root. One missing view stops the lookup and throws, so a finished binding
 * never holds a null field.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vast.vpn.pro.R;


/**
 * Typed references to the reward dialog layout. watchAdButton holds iconRewardAd and the
 * dialogButton text.
 */
public final class RedeemRewardBinding implements ViewBinding {
  /**
   * Returned by getRoot; typed as FrameLayout, the class the root is cast to in bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView dialogButton;

  @NonNull
  public final AppCompatTextView dialogDesc;

  @NonNull
  public final AppCompatButton dismissButton;

  @NonNull
  public final AppCompatImageView iconRewardAd;

  @NonNull
  public final LinearLayout rewardBackground;

  @NonNull
  public final AppCompatButton skipButton;

  @NonNull
  public final LinearLayout watchAdButton;

  /**
   * Private: instances come only from bind, after all seven lookups have succeeded.
   */
  private RedeemRewardBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView dialogButton, @NonNull AppCompatTextView dialogDesc,
      @NonNull AppCompatButton dismissButton, @NonNull AppCompatImageView iconRewardAd,
      @NonNull LinearLayout rewardBackground, @NonNull AppCompatButton skipButton,
      @NonNull LinearLayout watchAdButton) {
    this.rootView = rootView;
    this.dialogButton = dialogButton;
    this.dialogDesc = dialogDesc;
    this.dismissButton = dismissButton;
    this.iconRewardAd = iconRewardAd;
    this.rewardBackground = rewardBackground;
    this.skipButton = skipButton;
    this.watchAdButton = watchAdButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RedeemRewardBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout_ attributes from the XML are not applied until the
    // caller places the root in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RedeemRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.redeem_reward, parent, false);
    // When attaching, the root is added after inflation rather than by the inflater, and bind
    // still runs on it afterwards.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RedeemRewardBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Checked in field order: with skipButton and watchAdButton both absent, the exception names
    // skipButton, and watchAdButton is never looked up.
    missingId: {
      id = R.id.dialogButton;
      AppCompatTextView dialogButton = ViewBindings.findChildViewById(rootView, id);
      if (dialogButton == null) {
        break missingId;
      }

      id = R.id.dialogDesc;
      AppCompatTextView dialogDesc = ViewBindings.findChildViewById(rootView, id);
      if (dialogDesc == null) {
        break missingId;
      }

      id = R.id.dismissButton;
      AppCompatButton dismissButton = ViewBindings.findChildViewById(rootView, id);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.iconRewardAd;
      AppCompatImageView iconRewardAd = ViewBindings.findChildViewById(rootView, id);
      if (iconRewardAd == null) {
        break missingId;
      }

      id = R.id.rewardBackground;
      LinearLayout rewardBackground = ViewBindings.findChildViewById(rootView, id);
      if (rewardBackground == null) {
        break missingId;
      }

      id = R.id.skipButton;
      AppCompatButton skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.watchAdButton;
      LinearLayout watchAdButton = ViewBindings.findChildViewById(rootView, id);
      if (watchAdButton == null) {
        break missingId;
      }

      // Reached only when every lookup found its view; the cast throws ClassCastException for a
      // root that is not a FrameLayout.
      return new RedeemRewardBinding((FrameLayout) rootView, dialogButton, dialogDesc,
          dismissButton, iconRewardAd, rewardBackground, skipButton, watchAdButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Signals a missing view with a NullPointerException carrying the resource name from the line
    // above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
