/*
 * Binds the account layout. Both inflate overloads inflate it and hand the root to bind. Bind
 * looks up the nine required child views by id and either returns one holder with typed references
 * to all of them or throws, naming the first one missing. The holder only stores references; it
 * sets no text and attaches no listeners.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vast.vpn.pro.R;


/**
 * Typed references to the account layout.
 */
public final class FragmentAccountBinding implements ViewBinding {
  /**
   * The root is private and reached through getRoot, while each child is a public final field set
   * once in the constructor.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView accountLogin;

  @NonNull
  public final AppCompatTextView accountName;

  @NonNull
  public final AppCompatButton btnLogout;

  @NonNull
  public final AppCompatTextView deviceIdTV;

  @NonNull
  public final LinearLayout devicesLayout;

  @NonNull
  public final AppCompatTextView expireDayTv;

  @NonNull
  public final LinearLayout expiredDayLayout;

  @NonNull
  public final AppCompatTextView myPlanText;

  @NonNull
  public final AppCompatTextView premiumPlanValue;

  /**
   * Private: instances come only from bind, after all nine views were found.
   */
  private FragmentAccountBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView accountLogin, @NonNull AppCompatTextView accountName,
      @NonNull AppCompatButton btnLogout, @NonNull AppCompatTextView deviceIdTV,
      @NonNull LinearLayout devicesLayout, @NonNull AppCompatTextView expireDayTv,
      @NonNull LinearLayout expiredDayLayout, @NonNull AppCompatTextView myPlanText,
      @NonNull AppCompatTextView premiumPlanValue) {
    this.rootView = rootView;
    this.accountLogin = accountLogin;
    this.accountName = accountName;
    this.btnLogout = btnLogout;
    this.deviceIdTV = deviceIdTV;
    this.devicesLayout = devicesLayout;
    this.expireDayTv = expireDayTv;
    this.expiredDayLayout = expiredDayLayout;
    this.myPlanText = myPlanText;
    this.premiumPlanValue = premiumPlanValue;
  }

  /**
   * Returns the same LinearLayout that bind received, for callers that need the whole layout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_account, parent, false);
    // Adding after inflating keeps root the inflated LinearLayout rather than the parent, which is
    // what bind casts.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in a fixed order and stop at the first absence, so a layout missing both
      // accountLogin and btnLogout reports only accountLogin.
      id = R.id.accountLogin;
      AppCompatTextView accountLogin = ViewBindings.findChildViewById(rootView, id);
      if (accountLogin == null) {
        break missingId;
      }

      id = R.id.accountName;
      AppCompatTextView accountName = ViewBindings.findChildViewById(rootView, id);
      if (accountName == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      AppCompatButton btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.deviceIdTV;
      AppCompatTextView deviceIdTV = ViewBindings.findChildViewById(rootView, id);
      if (deviceIdTV == null) {
        break missingId;
      }

      // devicesLayout and expiredDayLayout are looked up as LinearLayout; findChildViewById's
      // result is cast to the declared type, so a different view class under that id throws
      // ClassCastException.
      id = R.id.devicesLayout;
      LinearLayout devicesLayout = ViewBindings.findChildViewById(rootView, id);
      if (devicesLayout == null) {
        break missingId;
      }

      id = R.id.expireDayTv;
      AppCompatTextView expireDayTv = ViewBindings.findChildViewById(rootView, id);
      if (expireDayTv == null) {
        break missingId;
      }

      id = R.id.expiredDayLayout;
      LinearLayout expiredDayLayout = ViewBindings.findChildViewById(rootView, id);
      if (expiredDayLayout == null) {
        break missingId;
      }

      id = R.id.myPlanText;
      AppCompatTextView myPlanText = ViewBindings.findChildViewById(rootView, id);
      if (myPlanText == null) {
        break missingId;
      }

      id = R.id.premiumPlanValue;
      AppCompatTextView premiumPlanValue = ViewBindings.findChildViewById(rootView, id);
      if (premiumPlanValue == null) {
        break missingId;
      }

      // Reaching here means all nine lookups succeeded; the root cast requires the layout's top
      // view to be a LinearLayout.
      return new FragmentAccountBinding((LinearLayout) rootView, accountLogin, accountName,
          btnLogout, deviceIdTV, devicesLayout, expireDayTv, expiredDayLayout, myPlanText,
          premiumPlanValue);
    }
    // id holds the failed lookup's id, turned into its resource name for the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
