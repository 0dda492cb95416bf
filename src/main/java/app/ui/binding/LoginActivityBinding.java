/*
 * Holds typed references to the views of the login layout. Either inflate overload inflates the
 * layout and passes its root to bind. bind looks up each required child by id in a fixed order and
 * throws on the first one it cannot find. On success the private constructor stores the views in
 * final fields that callers read directly, and getRoot returns the ConstraintLayout root.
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

import com.facebook.login.widget.LoginButton;
import com.vast.vpn.pro.R;


public final class LoginActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView btnSignUpFacebook;

  @NonNull
  public final AppCompatTextView btnSignUpGoogle;

  @NonNull
  public final AppCompatImageView closeBtn;

  @NonNull
  public final LoginButton facebookBtn;

  @NonNull
  public final View gapView;

  @NonNull
  public final FrameLayout signUpFacebookLayout;

  @NonNull
  public final AppCompatTextView termText;

  /**
   * Called only from bind after every lookup has succeeded, so no argument is null when it arrives
   * here.
   */
  private LoginActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView btnSignUpFacebook, @NonNull AppCompatTextView btnSignUpGoogle,
      @NonNull AppCompatImageView closeBtn, @NonNull LoginButton facebookBtn,
      @NonNull View gapView, @NonNull AppCompatTextView loginDesc,
      @NonNull AppCompatTextView loginStateDesc, @NonNull AppCompatTextView loginTitle,
      @NonNull FrameLayout signUpFacebookLayout, @NonNull AppCompatTextView termText) {
    this.rootView = rootView;
    this.btnSignUpFacebook = btnSignUpFacebook;
    this.btnSignUpGoogle = btnSignUpGoogle;
    this.closeBtn = closeBtn;
    this.facebookBtn = facebookBtn;
    this.gapView = gapView;
    this.signUpFacebookLayout = signUpFacebookLayout;
    this.termText = termText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and takes no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root instead of parent, which is
    // what bind must receive; parent, when given, still supplies layout params.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each failed lookup breaks out of this block, skipping the return and leaving id set to the
    // view that was absent; because lookups run in this order, if both closeBtn and termText are
    // missing, closeBtn is the one reported.
    missingId: {
      id = R.id.btnSignUpFacebook;
      AppCompatTextView btnSignUpFacebook = ViewBindings.findChildViewById(rootView, id);
      if (btnSignUpFacebook == null) {
        break missingId;
      }

      id = R.id.btnSignUpGoogle;
      AppCompatTextView btnSignUpGoogle = ViewBindings.findChildViewById(rootView, id);
      if (btnSignUpGoogle == null) {
        break missingId;
      }

      id = R.id.closeBtn;
      AppCompatImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.facebookBtn;
      LoginButton facebookBtn = ViewBindings.findChildViewById(rootView, id);
      if (facebookBtn == null) {
        break missingId;
      }

      id = R.id.gapView;
      View gapView = ViewBindings.findChildViewById(rootView, id);
      if (gapView == null) {
        break missingId;
      }

      id = R.id.loginDesc;
      AppCompatTextView loginDesc = ViewBindings.findChildViewById(rootView, id);
      if (loginDesc == null) {
        break missingId;
      }

      id = R.id.loginStateDesc;
      AppCompatTextView loginStateDesc = ViewBindings.findChildViewById(rootView, id);
      if (loginStateDesc == null) {
        break missingId;
      }

      id = R.id.loginTitle;
      AppCompatTextView loginTitle = ViewBindings.findChildViewById(rootView, id);
      if (loginTitle == null) {
        break missingId;
      }

      id = R.id.signUpFacebookLayout;
      FrameLayout signUpFacebookLayout = ViewBindings.findChildViewById(rootView, id);
      if (signUpFacebookLayout == null) {
        break missingId;
      }

      id = R.id.termText;
      AppCompatTextView termText = ViewBindings.findChildViewById(rootView, id);
      if (termText == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new LoginActivityBinding((ConstraintLayout) rootView, btnSignUpFacebook,
          btnSignUpGoogle, closeBtn, facebookBtn, gapView, loginDesc, loginStateDesc, loginTitle,
          signUpFacebookLayout, termText);
    }
    // Reached only through a break; getResourceName gives the full name in the form
    // package:id/entry, so the message names the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
