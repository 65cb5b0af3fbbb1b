/*
 * Holds typed references to a dialog's two required buttons under a LinearLayout root. bind looks
 * up each child in order, stops at the first absent one, and throws with that view's resource
 * name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renrelin.leadcenter.R;

import androidx.viewbinding.ViewBindings;

public final class DialogButtonsBinding {
  private final LinearLayout rootView;

  public final LinearLayout container;

  public final Button negativeButton;

  public final Button positiveButton;

  private DialogButtonsBinding(LinearLayout rootView, LinearLayout container, Button negativeButton,
      Button positiveButton) {
    this.rootView = rootView;
    this.container = container;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static DialogButtonsBinding bind(View rootView) {
    // The container field is the root view itself, cast rather than looked up, so container and
    // getRoot() return the same object.
    LinearLayout container = (LinearLayout) rootView;

    int id;
    // id tracks the lookup in progress, so a break leaves it pointing at the view that was not
    // found, and the throw below reports that ID.
    missingId: {
      id = R.id.l2;
      Button negativeButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.m2;
      Button positiveButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      return new DialogButtonsBinding((LinearLayout) rootView, container, negativeButton,
          positiveButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
