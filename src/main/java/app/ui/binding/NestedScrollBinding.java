/*
 * Wraps an inflated FrameLayout root: bind requires the children with ids z2 and A2, stores them
 * with the root, and reports the first missing one by name in a NullPointerException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.renrelin.leadcenter.R;

/**
 * Connector that connects the {@link FrameLayout} and the references in it.
 */
public final class NestedScrollBinding {
  private final FrameLayout rootView;

  public final ConstraintLayout container;

  /**
   * Same object as rootView, set by casting the root rather than by a lookup.
   */
  public final FrameLayout frame;

  public final NestedScrollView scrollView;

  private NestedScrollBinding(FrameLayout rootView, ConstraintLayout container,
      FrameLayout frame, NestedScrollView scrollView) {
    this.rootView = rootView;
    this.container = container;
    this.frame = frame;
    this.scrollView = scrollView;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static NestedScrollBinding bind(View view) {
    int id;
    missingId: {
      id = R.id.z2;
      ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
      if (container == null) {
        break missingId;
      }

      // The root cast sits between the two lookups, so a non-FrameLayout root throws
      // ClassCastException after z2 is found but before A2 is checked.
      FrameLayout frame = (FrameLayout) view;

      id = R.id.A2;
      NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(view, id);
      if (scrollView == null) {
        break missingId;
      }

      return new NestedScrollBinding((FrameLayout) view, container, frame, scrollView);
    }
    // id still holds the id whose lookup failed, z2 or A2.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
