/*
 * Binds an inflated layout root to its single required button by ID lookup. The root must be a
 * ConstraintLayout, because bind casts it. If the button is missing, bind throws a
 * NullPointerException naming that resource instead of returning.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renrelin.leadcenter.R;

import androidx.viewbinding.ViewBindings;

public final class ActionButtonBinding {
  private final ConstraintLayout rootView;

  public final Button actionButton;

  private ActionButtonBinding(ConstraintLayout rootView, Button actionButton) {
    this.rootView = rootView;
    this.actionButton = actionButton;
  }

  public static ActionButtonBinding bind(View rootView) {

    int id;
    missingId: {
      id = R.id.m;
      Button actionButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      return new ActionButtonBinding((ConstraintLayout) rootView, actionButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
