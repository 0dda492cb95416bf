/*
 * Binds the main screen layout, whose root is a ConstraintLayout. The inflate overloads inflate it
 * and hand the root to bind. bind finds each required child, wraps two included sub-layouts in
 * their own binding objects, and returns an instance holding them, or throws naming the first id
 * it could not find. Each nested binding is built as soon as its container view is found, so its
 * work happens before the remaining lookups here.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.vast.vpn.pro.R;


public final class MainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarBinding appBarLayoutRoot;

  @NonNull
  public final SplashBinding beforeShowAdView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final NavigationView navView;

  private MainBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarBinding appBarLayoutRoot, @NonNull SplashBinding beforeShowAdView,
      @NonNull DrawerLayout drawerLayout, @NonNull LinearLayout logoutBtnLayout,
      @NonNull NavigationView navView) {
    this.rootView = rootView;
    this.appBarLayoutRoot = appBarLayoutRoot;
    this.beforeShowAdView = beforeShowAdView;
    this.drawerLayout = drawerLayout;
    this.navView = navView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToParent false returns the layout root itself, which bind needs;
    // parent, when present, only supplies layout params.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // A break leaves id holding the resource id of the view that was not found, so the throw below
    // reports exactly that view.
    missingId: {
      id = R.id.appBarLayoutRoot;
      View appBarLayoutRoot = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayoutRoot == null) {
        break missingId;
      }
      // Runs before drawerLayout, logoutBtnLayout and navView are looked up, so this nested bind
      // happens even when one of those later views turns out to be missing.
      AppBarBinding binding_appBarLayoutRoot = AppBarBinding.bind(appBarLayoutRoot);

      id = R.id.beforeShowAdView;
      View beforeShowAdView = ViewBindings.findChildViewById(rootView, id);
      if (beforeShowAdView == null) {
        break missingId;
      }
      // SplashBinding.bind casts this view to ConstraintLayout and throws its own
      // NullPointerException if appLogo, appName or guideline is missing inside it, so such a
      // failure escapes directly rather than through the break below.
      SplashBinding binding_beforeShowAdView = SplashBinding.bind(beforeShowAdView);

      id = R.id.drawerLayout;
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.logoutBtnLayout;
      LinearLayout logoutBtnLayout = ViewBindings.findChildViewById(rootView, id);
      if (logoutBtnLayout == null) {
        break missingId;
      }

      id = R.id.navView;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new MainBinding((ConstraintLayout) rootView, binding_appBarLayoutRoot,
          binding_beforeShowAdView, drawerLayout, logoutBtnLayout, navView);
    }
    // Reached only through a break, never after a successful return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
