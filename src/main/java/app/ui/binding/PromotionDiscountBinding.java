/*
 * Binds the promotion discount layout: the inflate overloads inflate it and pass the root to bind.
 * bind looks up fourteen required children in a fixed order, stops at the first one missing and
 * throws with its resource name. Otherwise it hands all fourteen to the private constructor, which
 * keeps the ones exposed as public final fields. getRoot returns the ConstraintLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vast.vpn.pro.R;


public final class PromotionDiscountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton closeBtn;

  @NonNull
  public final AppCompatTextView countDownHrText;

  @NonNull
  public final AppCompatTextView countDownMinText;

  @NonNull
  public final AppCompatTextView countDownSecText;

  @NonNull
  public final View gapView;

  @NonNull
  public final AppCompatButton orderBtn;

  @NonNull
  public final AppCompatTextView originalPriceTitle;

  @NonNull
  public final AppCompatTextView promotionDiscountValue;

  @NonNull
  public final AppCompatTextView spacialPriceValue;

  /**
   * Receives the views in bind's lookup order; all are non-null by the time this runs.
   */
  private PromotionDiscountBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton closeBtn, @NonNull AppCompatTextView countDownHrText,
      @NonNull AppCompatTextView countDownMinText, @NonNull AppCompatTextView countDownSecText,
      @NonNull AppCompatTextView desc, @NonNull View gapView, @NonNull AppCompatButton orderBtn,
      @NonNull AppCompatTextView originalPriceTitle, @NonNull LinearLayout promotionCountdownLayout,
      @NonNull AppCompatTextView promotionDiscountDesc,
      @NonNull AppCompatTextView promotionDiscountTitle,
      @NonNull AppCompatTextView promotionDiscountValue, @NonNull AppCompatTextView spacialPriceTitle,
      @NonNull AppCompatTextView spacialPriceValue) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.countDownHrText = countDownHrText;
    this.countDownMinText = countDownMinText;
    this.countDownSecText = countDownSecText;
    this.gapView = gapView;
    this.orderBtn = orderBtn;
    this.originalPriceTitle = originalPriceTitle;
    this.promotionDiscountValue = promotionDiscountValue;
    this.spacialPriceValue = spacialPriceValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromotionDiscountBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PromotionDiscountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent false returns the layout's own root rather than parent, so bind always
    // receives the layout root.
    View root = inflater.inflate(R.layout.activity_promotion_discount, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromotionDiscountBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Fourteen lookups run top to bottom; the first null breaks out with id set to that view, so
    // with both desc and spacialPriceValue absent the message names desc.
    missingId: {
      id = R.id.closeBtn;
      AppCompatButton closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      // The three countdown text views are each found anywhere below the root; bind does not check
      // that they sit inside promotionCountdownLayout, only that each exists.
      id = R.id.countDownHrText;
      AppCompatTextView countDownHrText = ViewBindings.findChildViewById(rootView, id);
      if (countDownHrText == null) {
        break missingId;
      }

      id = R.id.countDownMinText;
      AppCompatTextView countDownMinText = ViewBindings.findChildViewById(rootView, id);
      if (countDownMinText == null) {
        break missingId;
      }

      id = R.id.countDownSecText;
      AppCompatTextView countDownSecText = ViewBindings.findChildViewById(rootView, id);
      if (countDownSecText == null) {
        break missingId;
      }

      id = R.id.desc;
      AppCompatTextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.gapView;
      View gapView = ViewBindings.findChildViewById(rootView, id);
      if (gapView == null) {
        break missingId;
      }

      id = R.id.orderBtn;
      AppCompatButton orderBtn = ViewBindings.findChildViewById(rootView, id);
      if (orderBtn == null) {
        break missingId;
      }

      id = R.id.originalPriceTitle;
      AppCompatTextView originalPriceTitle = ViewBindings.findChildViewById(rootView, id);
      if (originalPriceTitle == null) {
        break missingId;
      }

      // This layout is required for binding to succeed, so removing it from the XML makes every
      // bind call throw.
      id = R.id.promotionCountdownLayout;
      LinearLayout promotionCountdownLayout = ViewBindings.findChildViewById(rootView, id);
      if (promotionCountdownLayout == null) {
        break missingId;
      }

      id = R.id.promotionDiscountDesc;
      AppCompatTextView promotionDiscountDesc = ViewBindings.findChildViewById(rootView, id);
      if (promotionDiscountDesc == null) {
        break missingId;
      }

      id = R.id.promotionDiscountTitle;
      AppCompatTextView promotionDiscountTitle = ViewBindings.findChildViewById(rootView, id);
      if (promotionDiscountTitle == null) {
        break missingId;
      }

      id = R.id.promotionDiscountValue;
      AppCompatTextView promotionDiscountValue = ViewBindings.findChildViewById(rootView, id);
      if (promotionDiscountValue == null) {
        break missingId;
      }

      id = R.id.spacialPriceTitle;
      AppCompatTextView spacialPriceTitle = ViewBindings.findChildViewById(rootView, id);
      if (spacialPriceTitle == null) {
        break missingId;
      }

      id = R.id.spacialPriceValue;
      AppCompatTextView spacialPriceValue = ViewBindings.findChildViewById(rootView, id);
      if (spacialPriceValue == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order; most share the type
      // AppCompatTextView, so a swap would still compile yet bind the wrong views to the fields.
      return new PromotionDiscountBinding((ConstraintLayout) rootView, closeBtn, countDownHrText,
          countDownMinText, countDownSecText, desc, gapView, orderBtn, originalPriceTitle,
          promotionCountdownLayout, promotionDiscountDesc, promotionDiscountTitle,
          promotionDiscountValue, spacialPriceTitle, spacialPriceValue);
    }
    // Only a break reaches this line, so id always holds the id of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
