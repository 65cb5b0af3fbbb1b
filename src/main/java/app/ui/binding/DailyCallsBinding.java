/*
 * Binds four children of a view it is given, checking their ids in a fixed order and throwing a
 * NullPointerException that names the first one absent. Only the bar chart is cast, so the other
 * three may be any View class. getRoot() returns the given view, and there is no inflate().
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import com.github.mikephil.charting.charts.BarChart;

import com.renrelin.leadcenter.R;

/**
 * Dashboard daily calls section (bar chart), bound on the dashboard root.
 */
public final class DailyCallsBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final BarChart barChart;

  @NonNull
  public final View chartView;

  @NonNull
  public final View container;

  @NonNull
  public final View emptyView;

  private DailyCallsBinding(@NonNull View rootView, @NonNull BarChart barChart, @NonNull View chartView, @NonNull View container, @NonNull View emptyView) {
    this.rootView = rootView;
    this.barChart = barChart;
    this.chartView = chartView;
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
  public static DailyCallsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.daily_calls_bar_chart;
      // Unchecked cast to the MPAndroidChart BarChart. Another class under this id throws
      // ClassCastException.
      BarChart barChart = (BarChart) ViewBindings.findChildViewById(rootView, id);
      if (barChart == null) {
        break missingId;
      }

      // daily_calls_chart is a different id from daily_calls_bar_chart, and both must be present.
      id = R.id.daily_calls_chart;
      View chartView = ViewBindings.findChildViewById(rootView, id);
      if (chartView == null) {
        break missingId;
      }

      id = R.id.daily_calls_container;
      View container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.daily_calls_empty;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      return new DailyCallsBinding(rootView, barChart, chartView, container, emptyView);
    }
    // Only a break reaches this point, with id set to the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
