/*
 * Resolves thirteen required children of a layout root into public final fields: text views,
 * barriers, spaces, a group and plain views. bind looks up each child by id in the order of its
 * statements, from R.id.L1 to R.id.X1. The first child not found sends control to an exception
 * naming its id. When all thirteen exist, the private constructor assembles the binding. The root
 * is stored as given, without a cast.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;

import com.renrelin.leadcenter.R;
import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind, so no field of a returned binding is null.
 */
public final class SummaryCardBinding {
  /**
   * The root exactly as passed to bind; it is never cast or checked.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final View headerView;

  @NonNull
  public final Barrier barrierTop;

  @NonNull
  public final Space spacerStart;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final View divider;

  @NonNull
  public final Group group;

  @NonNull
  public final Barrier barrierBottom;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final Space spacerEnd;

  @NonNull
  public final Space spacerBottom;

  /**
   * Copies its arguments into the fields without checks. bind, its only caller, has already
   * rejected any null.
   */
  private SummaryCardBinding(@NonNull View rootView, @NonNull View headerView,
      @NonNull Barrier barrierTop, @NonNull Space spacerStart, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull View divider, @NonNull Group group,
      @NonNull Barrier barrierBottom, @NonNull TextView labelOne, @NonNull TextView labelTwo,
      @NonNull TextView labelThree, @NonNull Space spacerEnd, @NonNull Space spacerBottom) {
    this.rootView = rootView;
    this.headerView = headerView;
    this.barrierTop = barrierTop;
    this.spacerStart = spacerStart;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.divider = divider;
    this.group = group;
    this.barrierBottom = barrierBottom;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.spacerEnd = spacerEnd;
    this.spacerBottom = spacerBottom;
  }

  @NonNull
  public static SummaryCardBinding bind(@NonNull View rootView) {
    // id holds the child being looked up, so a miss reports that one
    int id;
    // The labeled block gives every null check one jump target, placed after the return.
    missingId: {
      id = R.id.L1;
      // A plain View lookup, so any view type carrying this id passes.
      View headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.M1;
      // If the view with this id is not a Barrier, ClassCastException is thrown here, and the
      // missing-view message is skipped.
      Barrier barrierTop = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrierTop == null) {
        break missingId;
      }

      id = R.id.N1;
      Space spacerStart = (Space) ViewBindings.findChildViewById(rootView, id);
      if (spacerStart == null) {
        break missingId;
      }

      id = R.id.O1;
      // titleText and subtitleText are both TextView, so only their ids keep them apart.
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.P1;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.Q1;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.R1;
      Group group = (Group) ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = R.id.S1;
      Barrier barrierBottom = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrierBottom == null) {
        break missingId;
      }

      id = R.id.T1;
      TextView labelOne = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.U1;
      TextView labelTwo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.V1;
      TextView labelThree = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = R.id.W1;
      Space spacerEnd = (Space) ViewBindings.findChildViewById(rootView, id);
      if (spacerEnd == null) {
        break missingId;
      }

      id = R.id.X1;
      Space spacerBottom = (Space) ViewBindings.findChildViewById(rootView, id);
      if (spacerBottom == null) {
        break missingId;
      }

      // Argument order must match the constructor. Three adjacent TextView labels and two adjacent
      // Spaces could be swapped without a compile error.
      return new SummaryCardBinding(rootView, headerView, barrierTop, spacerStart, titleText,
          subtitleText, divider, group, barrierBottom, labelOne, labelTwo, labelThree, spacerEnd,
          spacerBottom);
    }
    // Example: if the first eight lookups succeed and labelOne is null, id holds R.id.T1, the
    // message names that resource, and the last four lookups are never attempted.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing child is reported as a NullPointerException with the id's full resource name
    // after the fixed prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
