/*
 * Finds the four children of the first-time callers section under whatever root it is given and
 * keeps them in public fields. The root is stored as a plain View with no cast, so it can be the
 * dashboard's ConstraintLayout; bind either returns a complete binding or throws naming the first
 * child it could not find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.renrelin.leadcenter.R;

/**
 * Dashboard first-time callers section, bound on the dashboard root.
 */
public final class FirstTimeCallersBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View contentView;

  @NonNull
  public final TextView count;

  @NonNull
  public final TextView firstTimeCallersPercentChange;

  @NonNull
  public final TextView label;

  private FirstTimeCallersBinding(@NonNull View rootView, @NonNull View contentView, @NonNull TextView count, @NonNull TextView firstTimeCallersPercentChange, @NonNull TextView label) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.count = count;
    this.firstTimeCallersPercentChange = firstTimeCallersPercentChange;
    this.label = label;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The first child not found is named in the thrown message.
   */
  @NonNull
  public static FirstTimeCallersBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in the order content, count, percent change, label; if several are missing,
      // only the first in this order is reported.
      id = R.id.first_time_callers_content;
      View contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.first_time_callers_count;
      TextView count = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.first_time_callers_percent_change;
      TextView firstTimeCallersPercentChange = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstTimeCallersPercentChange == null) {
        break missingId;
      }

      id = R.id.first_time_callers_label;
      TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // Reached only when none of the four lookups returned null.
      return new FirstTimeCallersBinding(rootView, contentView, count, firstTimeCallersPercentChange, label);
    }
    // id was last set by the failing lookup, for example first_time_callers_count when the content
    // view exists but the count does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
