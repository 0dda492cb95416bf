package viewbinding;

import android.view.View;

/**
 * A binding of one layout: gives the root view of the inflated or bound layout.
 */
public interface BindingContract {
  View getRoot();
}
