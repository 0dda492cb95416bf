/*
 * Fills typed fields from the switch_button_layout view tree. inflate builds the tree from the
 * layout resource, may add it to a parent, and then passes its root to bind. bind looks up eleven
 * child views by id in a fixed order and returns a binding only when every one is found; the first
 * id not found stops the search, and its resource name goes into a NullPointerException. The root
 * itself must be a ConstraintLayout, because bind casts it. All fields are final and set once by
 * the private constructor, so a binding holds the views that were present when bind ran.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.vast.vpn.pro.R;


/**
 * Typed references to the big connect switch. Its root is the pressScaleGroup view that
 * SwitchButtonLayout adds to itself.
 */
public final class SwitchButtonLayoutBinding implements ViewBinding {
  /**
   * The view handed to bind, which getRoot returns; unlike the child views it is not a public
   * field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView bgCircleIng;

  @NonNull
  public final AppCompatImageView bgCircleOff;

  @NonNull
  public final AppCompatImageView bgCircleOn;

  @NonNull
  public final AppCompatTextView connectingMessage;

  @NonNull
  public final AppCompatImageView fgCircleIng;

  @NonNull
  public final AppCompatImageView fgCircleOff;

  @NonNull
  public final AppCompatImageView fgCircleOn;

  /**
   * The layout must put a LottieAnimationView (or a subclass) at this id; a view of another class
   * there fails with a ClassCastException when bind assigns it, not with the missing-view
   * exception.
   */
  @NonNull
  public final LottieAnimationView loadingView;

  @NonNull
  public final AppCompatImageView powerIcon;

  @NonNull
  public final FrameLayout switchButton;

  @NonNull
  public final AppCompatTextView switchPowerText;

  private SwitchButtonLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView bgCircleIng, @NonNull AppCompatImageView bgCircleOff,
      @NonNull AppCompatImageView bgCircleOn, @NonNull AppCompatTextView connectingMessage,
      @NonNull AppCompatImageView fgCircleIng, @NonNull AppCompatImageView fgCircleOff,
      @NonNull AppCompatImageView fgCircleOn, @NonNull LottieAnimationView loadingView,
      @NonNull AppCompatImageView powerIcon, @NonNull FrameLayout switchButton,
      @NonNull AppCompatTextView switchPowerText) {
    this.rootView = rootView;
    this.bgCircleIng = bgCircleIng;
    this.bgCircleOff = bgCircleOff;
    this.bgCircleOn = bgCircleOn;
    this.connectingMessage = connectingMessage;
    this.fgCircleIng = fgCircleIng;
    this.fgCircleOff = fgCircleOff;
    this.fgCircleOn = fgCircleOn;
    this.loadingView = loadingView;
    this.powerIcon = powerIcon;
    this.switchButton = switchButton;
    this.switchPowerText = switchPowerText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchButtonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a parent and is not attached, so the
    // caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwitchButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.switch_button_layout, parent, false);
    // The tree is inflated with attach set to false and added here, so that inflate returns this
    // layout's own root to bind; inflating with attach set to true would return the parent
    // instead.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchButtonLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each lookup that succeeds falls through to the next one. A break skips the return and
    // reaches the throw with id still set to the failing view. For example, if bgCircleOn is
    // missing, id stays R.id.bgCircleOn and the eight lookups after it never run.
    missingId: {
      id = R.id.bgCircleIng;
      AppCompatImageView bgCircleIng = ViewBindings.findChildViewById(rootView, id);
      if (bgCircleIng == null) {
        break missingId;
      }

      id = R.id.bgCircleOff;
      AppCompatImageView bgCircleOff = ViewBindings.findChildViewById(rootView, id);
      if (bgCircleOff == null) {
        break missingId;
      }

      id = R.id.bgCircleOn;
      AppCompatImageView bgCircleOn = ViewBindings.findChildViewById(rootView, id);
      if (bgCircleOn == null) {
        break missingId;
      }

      id = R.id.connectingMessage;
      AppCompatTextView connectingMessage = ViewBindings.findChildViewById(rootView, id);
      if (connectingMessage == null) {
        break missingId;
      }

      id = R.id.fgCircleIng;
      AppCompatImageView fgCircleIng = ViewBindings.findChildViewById(rootView, id);
      if (fgCircleIng == null) {
        break missingId;
      }

      id = R.id.fgCircleOff;
      AppCompatImageView fgCircleOff = ViewBindings.findChildViewById(rootView, id);
      if (fgCircleOff == null) {
        break missingId;
      }

      id = R.id.fgCircleOn;
      AppCompatImageView fgCircleOn = ViewBindings.findChildViewById(rootView, id);
      if (fgCircleOn == null) {
        break missingId;
      }

      id = R.id.loadingView;
      LottieAnimationView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.powerIcon;
      AppCompatImageView powerIcon = ViewBindings.findChildViewById(rootView, id);
      if (powerIcon == null) {
        break missingId;
      }

      id = R.id.switchButton;
      FrameLayout switchButton = ViewBindings.findChildViewById(rootView, id);
      if (switchButton == null) {
        break missingId;
      }

      id = R.id.switchPowerText;
      AppCompatTextView switchPowerText = ViewBindings.findChildViewById(rootView, id);
      if (switchPowerText == null) {
        break missingId;
      }

      // The cast runs only after all eleven children are found, so a root that is not a
      // ConstraintLayout throws a ClassCastException here instead of the missing-view exception.
      return new SwitchButtonLayoutBinding((ConstraintLayout) rootView, bgCircleIng, bgCircleOff,
          bgCircleOn, connectingMessage, fgCircleIng, fgCircleOff, fgCircleOn, loadingView,
          powerIcon, switchButton, switchPowerText);
    }
    // getResourceName gives the full package:type/entry name of the id, so the message names the
    // view that is missing from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
