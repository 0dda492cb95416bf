/*
 * Binds the welcome layout's two required views, the terms text and the try-now button, to typed
 * fields next to the root. Both inflate overloads end in bind, which either returns a complete
 * holder or throws, naming the first view it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vast.vpn.pro.R;


/**
 * Typed references to the welcome layout.
 */
public final class ActivityWelcomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView termText;

  @NonNull
  public final AppCompatButton tryNowBtn;

  private ActivityWelcomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView termText, @NonNull AppCompatButton tryNowBtn) {
    this.rootView = rootView;
    this.termText = termText;
    this.tryNowBtn = tryNowBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_welcome, parent, false);
    // Adding the view only after inflating with attach false keeps root the inflated layout rather
    // than the parent, and bind casts that root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWelcomeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.termText;
      AppCompatTextView termText = ViewBindings.findChildViewById(rootView, id);
      if (termText == null) {
        break missingId;
      }

      id = R.id.tryNowBtn;
      AppCompatButton tryNowBtn = ViewBindings.findChildViewById(rootView, id);
      if (tryNowBtn == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a ConstraintLayout; any other root type
      // throws ClassCastException here.
      return new ActivityWelcomeBinding((ConstraintLayout) rootView, termText, tryNowBtn);
    }
    // id still holds the id of the lookup that failed, so getResourceName turns it into a readable
    // name for the message; bind never returns null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
