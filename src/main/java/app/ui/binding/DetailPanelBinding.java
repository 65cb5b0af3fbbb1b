/*
 * Collects sixteen required children of a panel and exposes each as a public final field:
 * barriers, groups, dividers, spacers, a ComposeView and several text views. bind fetches them one
 * at a time in the fixed order of its statements. The first null result sends control to a single
 * error path, which throws with the name of that id. Only a fully resolved set reaches the private
 * constructor, so holders of the binding can use every field without null checks.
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
 * A final class with a private constructor, so bind is the only way to get one.
 */
public final class DetailPanelBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Barrier barrierTop;

  @NonNull
  public final View headerView;

  @NonNull
  public final Barrier barrierBottom;

  @NonNull
  public final Space spacerStart;

  @NonNull
  public final Space spacerEnd;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final Group groupTop;

  @NonNull
  public final View dividerTop;

  @NonNull
  public final View dividerBottom;

  @NonNull
  public final Group groupBottom;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final Space spacerBottom;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView footerText;

  /**
   * Stores the references it is given without checking them. The non-null guarantee comes from
   * bind, its only caller.
   */
  private DetailPanelBinding(@NonNull View rootView, @NonNull Barrier barrierTop,
      @NonNull View headerView, @NonNull Barrier barrierBottom, @NonNull Space spacerStart,
      @NonNull Space spacerEnd, @NonNull ComposeView composeView, @NonNull Group groupTop,
      @NonNull View dividerTop, @NonNull View dividerBottom, @NonNull Group groupBottom,
      @NonNull TextView labelOne, @NonNull TextView labelTwo, @NonNull TextView labelThree,
      @NonNull Space spacerBottom, @NonNull TextView valueText, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.barrierTop = barrierTop;
    this.headerView = headerView;
    this.barrierBottom = barrierBottom;
    this.spacerStart = spacerStart;
    this.spacerEnd = spacerEnd;
    this.composeView = composeView;
    this.groupTop = groupTop;
    this.dividerTop = dividerTop;
    this.dividerBottom = dividerBottom;
    this.groupBottom = groupBottom;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.spacerBottom = spacerBottom;
    this.valueText = valueText;
    this.footerText = footerText;
  }

  @NonNull
  public static DetailPanelBinding bind(@NonNull View rootView) {
    // id holds the child being looked up, so a miss reports that one
    int id;
    // The label gives every null check one shared exit, keeping the error message in one place
    // after all the lookups.
    missingId: {
      id = R.id.q0;
      Barrier barrierTop = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrierTop == null) {
        break missingId;
      }

      id = R.id.r0;
      // A plain View lookup with no cast, so whatever view carries this id is accepted.
      View headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.s0;
      Barrier barrierBottom = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrierBottom == null) {
        break missingId;
      }

      id = R.id.t0;
      Space spacerStart = (Space) ViewBindings.findChildViewById(rootView, id);
      if (spacerStart == null) {
        break missingId;
      }

      id = R.id.u0;
      Space spacerEnd = (Space) ViewBindings.findChildViewById(rootView, id);
      if (spacerEnd == null) {
        break missingId;
      }

      id = R.id.v0;
      // If the view with this id is another type, the cast throws ClassCastException, and the
      // missing-view message is never built.
      ComposeView composeView = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.w0;
      Group groupTop = (Group) ViewBindings.findChildViewById(rootView, id);
      if (groupTop == null) {
        break missingId;
      }

      id = R.id.x0;
      View dividerTop = ViewBindings.findChildViewById(rootView, id);
      if (dividerTop == null) {
        break missingId;
      }

      id = R.id.y0;
      View dividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (dividerBottom == null) {
        break missingId;
      }

      id = R.id.z0;
      Group groupBottom = (Group) ViewBindings.findChildViewById(rootView, id);
      if (groupBottom == null) {
        break missingId;
      }

      id = R.id.A0;
      TextView labelOne = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.B0;
      TextView labelTwo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.C0;
      TextView labelThree = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = R.id.D0;
      Space spacerBottom = (Space) ViewBindings.findChildViewById(rootView, id);
      if (spacerBottom == null) {
        break missingId;
      }

      // These two lookups run last. A panel missing one of them still passes the fourteen earlier
      // checks before failing here.
      id = R.id.W2;
      TextView valueText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.o4;
      TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // Sixteen arguments in constructor order. Three TextViews sit side by side, and two Views
      // sit among the dividers, so a swapped pair would compile and quietly bind the wrong widget.
      return new DetailPanelBinding(rootView, barrierTop, headerView, barrierBottom, spacerStart,
          spacerEnd, composeView, groupTop, dividerTop, dividerBottom, groupBottom, labelOne,
          labelTwo, labelThree, spacerBottom, valueText, footerText);
    }
    // Example: if everything up to spacerBottom is found but valueText is null, id holds R.id.W2.
    // The exception names that resource, not the one for footerText.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing child surfaces as a NullPointerException whose message ends with the id's full
    // resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
