/*
 * Resolves thirteen required children of a layout root into public final fields: text views,
 * barriers, spaces, a group and plain views. bind walks the ids in statement order and leaves the
 * labeled block at the first missing child, throwing an exception that names it. When all are
 * present, it returns a binding built from them. The root is stored uncast, so any View may serve
 * as root.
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
 * Only bind creates instances, so each field stays non-null for the binding's whole life.
 */
public final class FormFieldBinding {
  /**
   * The root exactly as passed to bind, with no cast applied.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View headerView;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final Space spacerStart;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final View divider;

  @NonNull
  public final Group group;

  @NonNull
  public final Barrier barrierBottom;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final Space spacerEnd;

  @NonNull
  public final Space spacerBottom;

  private FormFieldBinding(@NonNull View rootView, @NonNull TextView titleText,
      @NonNull View headerView, @NonNull Barrier barrier, @NonNull Space spacerStart,
      @NonNull TextView labelOne, @NonNull TextView labelTwo, @NonNull View divider,
      @NonNull Group group, @NonNull Barrier barrierBottom, @NonNull TextView labelThree,
      @NonNull TextView valueText, @NonNull Space spacerEnd, @NonNull Space spacerBottom) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.headerView = headerView;
    this.barrier = barrier;
    this.spacerStart = spacerStart;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.divider = divider;
    this.group = group;
    this.barrierBottom = barrierBottom;
    this.labelThree = labelThree;
    this.valueText = valueText;
    this.spacerEnd = spacerEnd;
    this.spacerBottom = spacerBottom;
  }

  @NonNull
  public static FormFieldBinding bind(@NonNull View rootView) {
    // id holds the child being looked up, so a miss reports that one
    int id;
    // A break from inside jumps past the return to the throw. At that point id holds the last
    // value assigned to it.
    missingId: {
      id = R.id.V2;
      // This is the first lookup. If it misses, id already holds R.id.V2, and none of the other
      // twelve children are searched.
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.B6;
      // Accepted as any View, since no cast is applied.
      View headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.C6;
      // If this id matches a view of another type, the result is ClassCastException, not the
      // missing-view message.
      Barrier barrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.D6;
      Space spacerStart = (Space) ViewBindings.findChildViewById(rootView, id);
      if (spacerStart == null) {
        break missingId;
      }

      id = R.id.E6;
      TextView labelOne = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.F6;
      TextView labelTwo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.G6;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.H6;
      Group group = (Group) ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = R.id.I6;
      Barrier barrierBottom = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrierBottom == null) {
        break missingId;
      }

      id = R.id.J6;
      TextView labelThree = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = R.id.K6;
      // valueText and labelThree are both TextView, so the id used here is the only thing that
      // tells them apart.
      TextView valueText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.L6;
      Space spacerEnd = (Space) ViewBindings.findChildViewById(rootView, id);
      if (spacerEnd == null) {
        break missingId;
      }

      id = R.id.M6;
      Space spacerBottom = (Space) ViewBindings.findChildViewById(rootView, id);
      if (spacerBottom == null) {
        break missingId;
      }

      // The constructor takes labelOne and labelTwo side by side, and spacerEnd and spacerBottom
      // together. Swapping either pair still compiles, so keep the order exact.
      return new FormFieldBinding(rootView, titleText, headerView, barrier, spacerStart, labelOne,
          labelTwo, divider, group, barrierBottom, labelThree, valueText, spacerEnd, spacerBottom);
    }
    // Example: if the first eight children are found and barrierBottom is null, id is R.id.I6 and
    // the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
