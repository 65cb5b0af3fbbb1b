/*
 * Holds eleven required children of a layout root as public final fields: a RecyclerView plus text
 * views, barriers, spaces, a group and plain views. bind resolves them by id in statement order.
 * At the first child not found it jumps to one error path, which throws with that id's resource
 * name. Otherwise it passes all eleven to the private constructor. The root stays uncast, so any
 * View may be passed.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.renrelin.leadcenter.R;
import androidx.viewbinding.ViewBindings;

/**
 * Only bind calls the private constructor, so each public field is non-null for as long as the
 * binding exists.
 */
public final class RecyclerSectionBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View headerView;

  @NonNull
  public final Barrier barrierTop;

  @NonNull
  public final Space spacerStart;

  @NonNull
  public final Barrier barrierBottom;

  @NonNull
  public final View divider;

  @NonNull
  public final Group group;

  @NonNull
  public final TextView titleText;

  /**
   * The binding sets no adapter or layout manager on this view; it only holds the reference.
   */
  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final Space spacerBottom;

  private RecyclerSectionBinding(@NonNull View rootView, @NonNull View headerView,
      @NonNull Barrier barrierTop, @NonNull Space spacerStart, @NonNull Barrier barrierBottom,
      @NonNull View divider, @NonNull Group group, @NonNull TextView titleText,
      @NonNull RecyclerView list, @NonNull TextView labelOne, @NonNull TextView labelTwo,
      @NonNull Space spacerBottom) {
    this.rootView = rootView;
    this.headerView = headerView;
    this.barrierTop = barrierTop;
    this.spacerStart = spacerStart;
    this.barrierBottom = barrierBottom;
    this.divider = divider;
    this.group = group;
    this.titleText = titleText;
    this.list = list;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.spacerBottom = spacerBottom;
  }

  @NonNull
  public static RecyclerSectionBinding bind(@NonNull View rootView) {
    // id holds the child being looked up, so a miss reports that one
    int id;
    // A null at any step breaks to the shared throw. The return at the end is the only normal way
    // out.
    missingId: {
      id = R.id.z4;
      // Accepted as any View, because no cast is applied to this lookup.
      View headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.A4;
      Barrier barrierTop = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrierTop == null) {
        break missingId;
      }

      id = R.id.B4;
      Space spacerStart = (Space) ViewBindings.findChildViewById(rootView, id);
      if (spacerStart == null) {
        break missingId;
      }

      id = R.id.C4;
      Barrier barrierBottom = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrierBottom == null) {
        break missingId;
      }

      id = R.id.E4;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.F4;
      Group group = (Group) ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = R.id.I4;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.J4;
      // If the view with this id is not a RecyclerView, the cast throws ClassCastException before
      // the null check, without the missing-view message.
      RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.L4;
      TextView labelOne = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.M4;
      TextView labelTwo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.N4;
      Space spacerBottom = (Space) ViewBindings.findChildViewById(rootView, id);
      if (spacerBottom == null) {
        break missingId;
      }

      // Arguments must match the constructor's order. The two barriers and the two TextView labels
      // could be swapped without a compile error.
      return new RecyclerSectionBinding(rootView, headerView, barrierTop, spacerStart,
          barrierBottom, divider, group, titleText, list, labelOne, labelTwo, spacerBottom);
    }
    // Example: if every lookup up to titleText succeeds and the list lookup returns null, id is
    // R.id.J4. The message names that resource, and the last three lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the full package:type/entry name from
    // getResourceName.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
