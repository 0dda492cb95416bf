// Stand-in for androidx.viewbinding (the view-binding runtime, which no registry here serves): the
// child-view lookup that the generated bindings call.
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

/**
 * Child-view lookup for the bindings.
 */
public final class ViewBindings {
  private ViewBindings() {
  }

  /**
   * Finds the view with this id below rootView; rootView itself is not matched. Returns null
   * when rootView is not a ViewGroup or no child holds the id.
   */
  @SuppressWarnings("unchecked")
  public static <T extends View> T findChildViewById(View rootView, int id) {
    if (!(rootView instanceof ViewGroup)) {
      return null;
    }
    ViewGroup group = (ViewGroup) rootView;
    for (int i = 0; i < group.getChildCount(); i++) {
      View view = group.getChildAt(i).findViewById(id);
      if (view != null) {
        return (T) view;
      }
    }
    return null;
  }
}
