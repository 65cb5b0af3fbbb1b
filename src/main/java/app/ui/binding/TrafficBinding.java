/*
 * Finds four children of the traffic section under the given root: a chart view, a ComposeView, a
 * container and an empty view. The root stays a plain View so it can be the dashboard root; bind
 * either returns all four or throws naming the first one missing.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.compose.ui.platform.ComposeView;

import com.renrelin.leadcenter.R;

/**
 * Dashboard traffic section (calls by number, Compose), bound on the dashboard root.
 */
public final class TrafficBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View chartView;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final View container;

  @NonNull
  public final View emptyView;

  private TrafficBinding(@NonNull View rootView, @NonNull View chartView, @NonNull ComposeView composeView, @NonNull View container, @NonNull View emptyView) {
    this.rootView = rootView;
    this.chartView = chartView;
    this.composeView = composeView;
    this.container = container;
    this.emptyView = emptyView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The first child not found is named in the thrown message.
   */
  @NonNull
  public static TrafficBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.traffic_chart;
      View chartView = ViewBindings.findChildViewById(rootView, id);
      if (chartView == null) {
        break missingId;
      }

      id = R.id.traffic_compose;
      // Only this child needs a specific type; a view with this id that is not a ComposeView fails
      // the cast with ClassCastException.
      ComposeView composeView = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.traffic_container;
      View container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.traffic_empty;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      // All four children were found; the root is passed on without a cast.
      return new TrafficBinding(rootView, chartView, composeView, container, emptyView);
    }
    // id names the failing lookup, for example traffic_container when the chart and compose views
    // were found but the container was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
