/*
 * Finds the top sources section's container, empty view and list under the given root and keeps
 * them as public fields. The root stays a plain View, so it can be the shared dashboard root, and
 * bind returns only once all three children are found.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.recyclerview.widget.RecyclerView;

import com.renrelin.leadcenter.R;

/**
 * Dashboard top sources section, bound on the dashboard root.
 */
public final class TopSourcesBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View container;

  @NonNull
  public final View emptyView;

  @NonNull
  public final RecyclerView sourcesList;

  private TopSourcesBinding(@NonNull View rootView, @NonNull View container, @NonNull View emptyView, @NonNull RecyclerView sourcesList) {
    this.rootView = rootView;
    this.container = container;
    this.emptyView = emptyView;
    this.sourcesList = sourcesList;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The first child not found is named in the thrown message.
   */
  @NonNull
  public static TopSourcesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Container, empty view and list are searched in this order, and the first one missing is
      // the one reported.
      id = R.id.top_sources_container;
      View container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.top_sources_empty;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.top_sources_list;
      // The list must be a RecyclerView, or this cast throws ClassCastException before the null
      // check.
      RecyclerView sourcesList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (sourcesList == null) {
        break missingId;
      }

      // No cast of the root is needed here because the field type is View.
      return new TopSourcesBinding(rootView, container, emptyView, sourcesList);
    }
    // For example, with the container and empty view present but no list, id holds
    // top_sources_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
