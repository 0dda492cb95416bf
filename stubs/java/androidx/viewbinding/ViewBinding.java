// Stand-in for androidx.viewbinding (the view-binding runtime, which no registry here serves): the
// type every generated binding implements.
package androidx.viewbinding;

import android.view.View;

/**
 * A binding of one layout: gives the root view of the inflated or bound layout.
 */
public interface ViewBinding {
  View getRoot();
}
