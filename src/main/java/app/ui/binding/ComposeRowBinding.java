/*
 * Binds ten required children of a layout root and exposes them as final fields. Among them is a
 * ComposeView that hosts Compose UI, alongside ordinary text views, barriers, spaces, a group and
 * plain views. bind resolves the children by id from R.id.b0 through R.id.k0 and bails out at the
 * first missing one with an exception naming it. Otherwise it constructs the binding. No cast is
 * applied to the root, so its container type is unconstrained.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;

import com.renrelin.leadcenter.R;
import androidx.viewbinding.ViewBindings;

/**
 * Instances exist only through bind, since the constructor is private. Each field is therefore
 * non-null from creation on.
 */
public final class ComposeRowBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View headerView;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final Space spacerStart;

  @NonNull
  public final Space spacerEnd;

  /**
   * The binding only holds this reference and sets no content on it.
   */
  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final View divider;

  @NonNull
  public final Group group;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final Space spacerBottom;

  private ComposeRowBinding(@NonNull View rootView, @NonNull View headerView,
      @NonNull Barrier barrier, @NonNull Space spacerStart, @NonNull Space spacerEnd,
      @NonNull ComposeView composeView, @NonNull View divider, @NonNull Group group,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull Space spacerBottom) {
    this.rootView = rootView;
    this.headerView = headerView;
    this.barrier = barrier;
    this.spacerStart = spacerStart;
    this.spacerEnd = spacerEnd;
    this.composeView = composeView;
    this.divider = divider;
    this.group = group;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.spacerBottom = spacerBottom;
  }

  @NonNull
  public static ComposeRowBinding bind(@NonNull View rootView) {
    // id holds the child being looked up, so a miss reports that one
    int id;
    // Each miss breaks out of this block to the throw below. The only normal exit is the return at
    // its end.
    missingId: {
      id = R.id.b0;
      View headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.c0;
      Barrier barrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.d0;
      Space spacerStart = (Space) ViewBindings.findChildViewById(rootView, id);
      if (spacerStart == null) {
        break missingId;
      }

      id = R.id.e0;
      Space spacerEnd = (Space) ViewBindings.findChildViewById(rootView, id);
      if (spacerEnd == null) {
        break missingId;
      }

      id = R.id.f0;
      // If the view with this id is some other type, the cast throws ClassCastException, and the
      // null check never runs.
      ComposeView composeView = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.g0;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.h0;
      Group group = (Group) ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = R.id.i0;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.j0;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.k0;
      Space spacerBottom = (Space) ViewBindings.findChildViewById(rootView, id);
      if (spacerBottom == null) {
        break missingId;
      }

      // Arguments follow the constructor's order. titleText and subtitleText are both TextView, so
      // swapping them would compile and bind the wrong views.
      return new ComposeRowBinding(rootView, headerView, barrier, spacerStart, spacerEnd,
          composeView, divider, group, titleText, subtitleText, spacerBottom);
    }
    // Example: a miss at the last lookup leaves id at R.id.k0, so the message names that resource
    // even though the other nine were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
