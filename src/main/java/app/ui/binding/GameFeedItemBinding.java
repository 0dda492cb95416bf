/*
 * Binds the single icon of a game feed item layout. It works either on a view tree the caller
 * already has (bind) or on one it inflates first (inflate, which then calls bind). A missing icon
 * makes bind throw a NullPointerException that names the id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.vast.vpn.pro.R;

public final class GameFeedItemBinding implements ViewBinding {
  private final ConstraintLayout root;

  public final ShapeableImageView gameFeedIcon;

  private GameFeedItemBinding(ConstraintLayout root, ShapeableImageView gameFeedIcon) {
    this.root = root;
    this.gameFeedIcon = gameFeedIcon;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static GameFeedItemBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.gameFeedIcon;
      ShapeableImageView gameFeedIcon = ViewBindings.findChildViewById(rootView, id);
      if (gameFeedIcon == null) {
        break missingId;
      }

      return new GameFeedItemBinding((ConstraintLayout) rootView, gameFeedIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static GameFeedItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with the parent given but attachToRoot false, so the inflater builds
    // the root's layout params from the parent. The view is then added by hand only when
    // attachToParent is true, which means parent must be non-null in that case.
    View root = inflater.inflate(R.layout.item_game_feed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
