/*
 * Fills typed fields from the four text views of usage_container: country, duration, profile and
 * traffic. inflate builds the tree, may attach it to a parent, and then passes its root to bind.
 * bind looks up the four ids in that order and returns a binding only when all four are present;
 * otherwise it throws a NullPointerException that names the first one missing. The root must be a
 * LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vast.vpn.pro.R;


/**
 * Typed references to the usage summary of the usage report.
 */
public final class UsageContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView countryText;

  @NonNull
  public final AppCompatTextView durationText;

  @NonNull
  public final AppCompatTextView profileText;

  @NonNull
  public final AppCompatTextView trafficText;

  private UsageContainerBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView countryText, @NonNull AppCompatTextView durationText,
      @NonNull AppCompatTextView profileText, @NonNull AppCompatTextView trafficText) {
    this.rootView = rootView;
    this.countryText = countryText;
    this.durationText = durationText;
    this.profileText = profileText;
    this.trafficText = trafficText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UsageContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UsageContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.usage_container, parent, false);
    // The root is added here, after inflating with attach set to false, so that bind receives this
    // layout's root and not the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UsageContainerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // If durationText is missing, id stays R.id.durationText at the break, and profileText and
    // trafficText are never looked up.
    missingId: {
      id = R.id.countryText;
      AppCompatTextView countryText = ViewBindings.findChildViewById(rootView, id);
      if (countryText == null) {
        break missingId;
      }

      id = R.id.durationText;
      AppCompatTextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.profileText;
      AppCompatTextView profileText = ViewBindings.findChildViewById(rootView, id);
      if (profileText == null) {
        break missingId;
      }

      id = R.id.trafficText;
      AppCompatTextView trafficText = ViewBindings.findChildViewById(rootView, id);
      if (trafficText == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws a ClassCastException here, and only after all
      // four lookups have succeeded.
      return new UsageContainerBinding((LinearLayout) rootView, countryText, durationText,
          profileText, trafficText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
