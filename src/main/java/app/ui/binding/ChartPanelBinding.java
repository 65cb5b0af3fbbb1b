/*
 * Holds fifteen required children of a layout root as public final fields: text views, barriers,
 * spaces, groups, plain views and a BarChart. bind looks up each child by id in a fixed order and
 * stops at the first one that is absent, throwing an exception that names it. Only when all
 * fifteen are found does it call the private constructor. The root itself is kept without a cast,
 * so any View type can be passed as root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;

import com.renrelin.leadcenter.R;
import com.github.mikephil.charting.charts.BarChart;
import androidx.viewbinding.ViewBindings;

/**
 * Every field is assigned once in the constructor and never reassigned. Since bind is the only
 * caller, a live binding never holds a null child.
 */
public final class ChartPanelBinding {
  /**
   * Typed as plain View, unlike a LinearLayout or ConstraintLayout root, so bind needs no cast on
   * it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View headerView;

  @NonNull
  public final Barrier barrierTop;

  @NonNull
  public final Space spacerStart;

  @NonNull
  public final Space spacerEnd;

  /**
   * The chart type comes from the charting library imported above. The lookup cast requires the
   * view with this id to be a BarChart.
   */
  @NonNull
  public final BarChart chart;

  @NonNull
  public final Group group;

  @NonNull
  public final Barrier barrierBottom;

  @NonNull
  public final View divider;

  @NonNull
  public final Group footerGroup;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final TextView labelFour;

  @NonNull
  public final Space spacerBottom;

  private ChartPanelBinding(@NonNull View rootView, @NonNull TextView titleText,
      @NonNull View headerView, @NonNull Barrier barrierTop, @NonNull Space spacerStart,
      @NonNull Space spacerEnd, @NonNull BarChart chart, @NonNull Group group,
      @NonNull Barrier barrierBottom, @NonNull View divider, @NonNull Group footerGroup,
      @NonNull TextView labelOne, @NonNull TextView labelTwo, @NonNull TextView labelThree,
      @NonNull TextView labelFour, @NonNull Space spacerBottom) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.headerView = headerView;
    this.barrierTop = barrierTop;
    this.spacerStart = spacerStart;
    this.spacerEnd = spacerEnd;
    this.chart = chart;
    this.group = group;
    this.barrierBottom = barrierBottom;
    this.divider = divider;
    this.footerGroup = footerGroup;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
    this.spacerBottom = spacerBottom;
  }

  @NonNull
  public static ChartPanelBinding bind(@NonNull View rootView) {
    // id holds the child being looked up, so a miss reports that one
    int id;
    // The labeled block lets each null check jump straight to the error path. Control never falls
    // off its end, because its last statement returns.
    missingId: {
      id = R.id.A;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.R6;
      // Looked up as a plain View with no cast, so whatever view carries this id is accepted.
      View headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.S6;
      Barrier barrierTop = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrierTop == null) {
        break missingId;
      }

      id = R.id.T6;
      Space spacerStart = (Space) ViewBindings.findChildViewById(rootView, id);
      if (spacerStart == null) {
        break missingId;
      }

      id = R.id.U6;
      Space spacerEnd = (Space) ViewBindings.findChildViewById(rootView, id);
      if (spacerEnd == null) {
        break missingId;
      }

      id = R.id.V6;
      // If the view with this id is not a BarChart, the cast throws ClassCastException, which
      // leaves bind without the missing-view message.
      BarChart chart = (BarChart) ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.W6;
      Group group = (Group) ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = R.id.X6;
      Barrier barrierBottom = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrierBottom == null) {
        break missingId;
      }

      id = R.id.Y6;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.Z6;
      Group footerGroup = (Group) ViewBindings.findChildViewById(rootView, id);
      if (footerGroup == null) {
        break missingId;
      }

      id = R.id.a7;
      TextView labelOne = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.b7;
      TextView labelTwo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.c7;
      TextView labelThree = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = R.id.d7;
      TextView labelFour = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelFour == null) {
        break missingId;
      }

      id = R.id.e7;
      Space spacerBottom = (Space) ViewBindings.findChildViewById(rootView, id);
      if (spacerBottom == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed. Arguments must follow the constructor's
      // order: several neighbours share a type, so a swap would compile and bind the wrong view.
      return new ChartPanelBinding(rootView, titleText, headerView, barrierTop, spacerStart,
          spacerEnd, chart, group, barrierBottom, divider, footerGroup, labelOne, labelTwo,
          labelThree, labelFour, spacerBottom);
    }
    // Example: if the first five lookups succeed and the chart lookup returns null, id still
    // equals R.id.V6. The message names that resource, and no lookup after it runs.
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the full package:type/entry form, which is appended to the fixed
    // prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
