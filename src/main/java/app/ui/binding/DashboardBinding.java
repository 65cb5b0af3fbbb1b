/*
 * Wraps an already inflated dashboard root as a typed binding without looking up any child, so the
 * same ConstraintLayout is both the root and the public dashboardLayout field;
 * HomeContentBinding.bind calls bind on the view it finds under home_dashboard.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.renrelin.leadcenter.R;

/**
 * Home dashboard (home_dashboard): one ConstraintLayout holding every dashboard section; the section
 * bindings bind to this same root.
 */
public final class DashboardBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout dashboardLayout;

  private DashboardBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout dashboardLayout) {
    this.rootView = rootView;
    this.dashboardLayout = dashboardLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardBinding bind(@NonNull View rootView) {
    // A root that is not a ConstraintLayout fails here with a ClassCastException; since no child
    // is searched, nothing else can fail.
    ConstraintLayout dashboardLayout = (ConstraintLayout) rootView;

    return new DashboardBinding((ConstraintLayout) rootView, dashboardLayout);
  }
}
