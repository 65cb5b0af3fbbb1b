/*
 * Resolves every required child of a ConstraintLayout-rooted screen into typed fields, in a fixed
 * lookup order, in one bind call. Two of the children are included layouts that are wrapped in
 * their own binding classes rather than stored as raw views. The first missing child aborts
 * binding with a NullPointerException naming its resource, so a partially filled binding is not
 * built.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renrelin.leadcenter.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBindings;

public final class MainScreenBinding {
  private final ConstraintLayout rootView;

  public final FloatingActionButton addButton;

  public final Barrier barrier;

  public final TextView titleText;

  public final LinearLayout headerLayout;

  public final View dividerView;

  public final TextView emptyText;

  /**
   * Wrapper binding built from the included child found at R.id.u6, not the raw view.
   */
  public final ToolbarSearchBinding footerLayout;

  public final Button retryButton;

  /**
   * Wrapper binding built from the included child found at R.id.y2.
   */
  public final ControlBarBinding includedLayout;

  public final View overlayView;

  public final RecyclerView recyclerView;

  public final SwipeRefreshLayout refreshLayout;

  public final TabLayout tabLayout;

  private MainScreenBinding(ConstraintLayout rootView, FloatingActionButton addButton,
      TextView titleText, LinearLayout headerLayout, View dividerView, TextView emptyText,
      Button retryButton, ControlBarBinding includedLayout, RecyclerView recyclerView,
      SwipeRefreshLayout refreshLayout, View overlayView, TabLayout tabLayout,
      ToolbarSearchBinding footerLayout, Barrier barrier) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.titleText = titleText;
    this.headerLayout = headerLayout;
    this.dividerView = dividerView;
    this.emptyText = emptyText;
    this.retryButton = retryButton;
    this.includedLayout = includedLayout;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.overlayView = overlayView;
    this.tabLayout = tabLayout;
    this.footerLayout = footerLayout;
    this.barrier = barrier;
  }

  /**
   * Looks up each child in a fixed order under the given root; the root must be a
   * ConstraintLayout, or the final cast throws ClassCastException. Each child cast is also checked
   * only at runtime, so a view of another type under a listed ID throws ClassCastException rather
   * than the missing-view error.
   */
  public static MainScreenBinding bind(View rootView) {
    View includedLayout;
    View footerLayout;

    // Updated before every lookup so that, after a break, it holds the ID of the view that was
    // absent.
    int id;
    missingId: {
      id = R.id.k;
      FloatingActionButton addButton = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.I;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.Z0;
      LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.y1;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.H1;
      TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.i2;
      Button retryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.y2;
      // Included layouts are first found as plain views; the null check has to come before the
      // nested bind, which would otherwise be handed null.
      includedLayout = ViewBindings.findChildViewById(rootView, id);
      if (includedLayout == null) {
        break missingId;
      }
      // A failure inside the nested bind propagates out from here, before the remaining outer
      // lookups run.
      ControlBarBinding binding_includedLayout = ControlBarBinding.bind(includedLayout);

      id = R.id.T4;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.T5;
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.U5;
      View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = R.id.V5;
      TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.u6;
      footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }
      ToolbarSearchBinding binding_footerLayout = ToolbarSearchBinding.bind(footerLayout);

      id = R.id.w6;
      Barrier barrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded. The constructor's parameter order
      // differs from the field declaration order, so match arguments by name when editing.
      return new MainScreenBinding((ConstraintLayout) rootView, addButton, titleText, headerLayout,
          dividerView, emptyText, retryButton, binding_includedLayout, recyclerView, refreshLayout,
          overlayView, tabLayout, binding_footerLayout, barrier);
    }
    // getResourceName turns the failing ID into its full package:type/entry name, which becomes
    // part of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
