/*
 * Builds a typed view holder for a ConstraintLayout-rooted results layout, either by inflating it
 * or by binding an existing root. bind runs twelve required lookups in a fixed order and throws a
 * NullPointerException naming the first missing ID. inflate always calls bind on the new root, so
 * both paths enforce the same set of children.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.renrelin.leadcenter.R;

import androidx.viewbinding.ViewBindings;

public final class ResultsScreenBinding {
  private final ConstraintLayout rootView;

  public final TextView captionText;

  /**
   * A ConstraintLayout Group: setting its visibility applies to every view it references,
   * independently of loadingGroup.
   */
  public final Group contentGroup;

  public final View emptyView;

  public final TextView headerText;

  public final Group loadingGroup;

  public final View loadingView;

  public final ProgressBar progressBar;

  public final RecyclerView recyclerView;

  public final TextView subtitleText;

  public final TextView titleText;

  public final View topDivider;

  public final View bottomDivider;

  /**
   * Private, so instances come only from bind, whose argument list must match this parameter
   * order; that order differs from the field order.
   */
  private ResultsScreenBinding(ConstraintLayout rootView, TextView headerText,
      RecyclerView recyclerView, View emptyView, View loadingView, Group loadingGroup,
      ProgressBar progressBar, TextView titleText, TextView subtitleText, TextView captionText,
      Group contentGroup, View topDivider, View bottomDivider) {
    this.rootView = rootView;
    this.headerText = headerText;
    this.recyclerView = recyclerView;
    this.emptyView = emptyView;
    this.loadingView = loadingView;
    this.loadingGroup = loadingGroup;
    this.progressBar = progressBar;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.captionText = captionText;
    this.contentGroup = contentGroup;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ResultsScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching, so layout params come from parent, and attaches afterwards. With
    // attachToParent true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.y, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Called after any attach, so a missing view throws with the root already added to parent.
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout; the cast happens only at the final return, after all
   * lookups pass.
   */
  public static ResultsScreenBinding bind(View rootView) {

    // Set before each lookup; when a lookup breaks out, it names the view that was missing.
    int id;
    missingId: {
      id = R.id.I;
      TextView headerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.h1;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.o2;
      // emptyView, loadingView and the two dividers are typed as plain View, so any view class is
      // accepted and only absence fails.
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.d3;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.e3;
      Group loadingGroup = (Group) ViewBindings.findChildViewById(rootView, id);
      if (loadingGroup == null) {
        break missingId;
      }

      id = R.id.f3;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.n4;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.C5;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.D5;
      TextView captionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.F5;
      Group contentGroup = (Group) ViewBindings.findChildViewById(rootView, id);
      if (contentGroup == null) {
        break missingId;
      }

      id = R.id.G5;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.H5;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      // Reached only when all twelve lookups found a view.
      return new ResultsScreenBinding((ConstraintLayout) rootView, headerText, recyclerView,
          emptyView, loadingView, loadingGroup, progressBar, titleText, subtitleText, captionText,
          contentGroup, topDivider, bottomDivider);
    }
    // Reached only by break: getResourceName turns the failing ID into its package:type/entry name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
