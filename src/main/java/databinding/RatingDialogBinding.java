/*
 * Holds typed references to the four views of the rating dialog layout beneath its LinearLayout
 * root. A caller either inflates the layout through inflate, which hands the root to bind, or
 * passes an already inflated root straight to bind. bind looks up each required child by id and
 * builds the binding only when all of them are found. So every public field is non-null once an
 * instance exists; otherwise bind throws, naming the missing id.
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

import com.t.p.ui.widget.ratingbar.BaseRatingBar;
import com.vast.vpn.pro.R;


/**
 * Typed references to the rating dialog layout.
 */
public final class RatingDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton laterButton;

  @NonNull
  public final AppCompatButton rateButton;

  @NonNull
  public final BaseRatingBar ratingBar;

  @NonNull
  public final AppCompatTextView ratingText;

  /**
   * Private, so bind is the only way in, and every view it stores has already been found under the
   * root.
   */
  private RatingDialogBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton laterButton,
      @NonNull AppCompatButton rateButton, @NonNull BaseRatingBar ratingBar,
      @NonNull AppCompatTextView ratingText) {
    this.rootView = rootView;
    this.laterButton = laterButton;
    this.rateButton = rateButton;
    this.ratingBar = ratingBar;
    this.ratingText = ratingText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RatingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes from the XML are not applied, and the caller
    // must add the root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RatingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.rating_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RatingDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in field order, so if both rateButton and ratingText are missing, the message
    // names rateButton only.
    missingId: {
      id = R.id.laterButton;
      AppCompatButton laterButton = ViewBindings.findChildViewById(rootView, id);
      if (laterButton == null) {
        break missingId;
      }

      id = R.id.rateButton;
      AppCompatButton rateButton = ViewBindings.findChildViewById(rootView, id);
      if (rateButton == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      BaseRatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.ratingText;
      AppCompatTextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed in is not a LinearLayout.
      return new RatingDialogBinding((LinearLayout) rootView, laterButton, rateButton, ratingBar,
          ratingText);
    }
    // getResourceName gives the full name in the form package:id/ratingText, so the message shows
    // the view's XML name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
