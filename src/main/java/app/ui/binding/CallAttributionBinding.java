/*
 * Binds children of a view it is given, since it has no inflate() and no layout of its own. bind()
 * looks up five ids in a fixed order and stops at the first absent one, whose resource name goes
 * into a NullPointerException. The given view is kept as a plain View and returned unchanged by
 * getRoot().
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.Group;
import com.github.mikephil.charting.charts.PieChart;

import com.renrelin.leadcenter.R;

/**
 * Dashboard call attribution section (pie chart and its labels), bound on the dashboard root.
 */
public final class CallAttributionBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Group chartGroup;

  @NonNull
  public final View container;

  @NonNull
  public final View emptyView;

  @NonNull
  public final Flow labelsFlow;

  @NonNull
  public final PieChart pieChart;

  private CallAttributionBinding(@NonNull View rootView, @NonNull Group chartGroup, @NonNull View container, @NonNull View emptyView, @NonNull Flow labelsFlow, @NonNull PieChart pieChart) {
    this.rootView = rootView;
    this.chartGroup = chartGroup;
    this.container = container;
    this.emptyView = emptyView;
    this.labelsFlow = labelsFlow;
    this.pieChart = pieChart;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The first child not found is named in the thrown message.
   */
  @NonNull
  public static CallAttributionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.attribution_chart_group;
      // The found views are cast unchecked, so a view of another class under this id throws
      // ClassCastException instead of the missing-view error.
      Group chartGroup = (Group) ViewBindings.findChildViewById(rootView, id);
      if (chartGroup == null) {
        break missingId;
      }

      id = R.id.attribution_container;
      // container and emptyView need no cast, so any View class passes for them.
      View container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.attribution_empty;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.attribution_labels_flow;
      Flow labelsFlow = (Flow) ViewBindings.findChildViewById(rootView, id);
      if (labelsFlow == null) {
        break missingId;
      }

      id = R.id.attribution_pie_chart;
      // PieChart is the MPAndroidChart view, and the layout must hold that class under this id.
      PieChart pieChart = (PieChart) ViewBindings.findChildViewById(rootView, id);
      if (pieChart == null) {
        break missingId;
      }

      return new CallAttributionBinding(rootView, chartGroup, container, emptyView, labelsFlow, pieChart);
    }
    // Reached only by a break, with id holding the last id tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
