/*
 * Finds the total calls section's content view, count, label and percent-change text under the
 * given root and holds them as fields. The root is kept as a plain View, so the section can be
 * bound on the dashboard root or any container holding these ids. bind succeeds only when all four
 * children are found.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.renrelin.leadcenter.R;

/**
 * Dashboard total calls section, bound on the dashboard root.
 */
public final class TotalCallsBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View contentView;

  @NonNull
  public final TextView count;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView totalCallsPercentChange;

  private TotalCallsBinding(@NonNull View rootView, @NonNull View contentView, @NonNull TextView count, @NonNull TextView label, @NonNull TextView totalCallsPercentChange) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.count = count;
    this.label = label;
    this.totalCallsPercentChange = totalCallsPercentChange;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The first child not found is named in the thrown message.
   */
  @NonNull
  public static TotalCallsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order is content, count, label, percent change, unlike the first-time callers section,
      // where percent change comes before label.
      id = R.id.total_calls_content;
      View contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.total_calls_count;
      TextView count = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.total_calls_label;
      TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.total_calls_percent_change;
      TextView totalCallsPercentChange = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (totalCallsPercentChange == null) {
        break missingId;
      }

      // Reached only when no lookup returned null; the root is passed through without a cast.
      return new TotalCallsBinding(rootView, contentView, count, label, totalCallsPercentChange);
    }
    // id holds the first missing child's id, for example total_calls_label when the content and
    // count exist but the label does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
