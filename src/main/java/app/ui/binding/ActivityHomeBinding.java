/*
 * View binding for activity_home. inflate() inflates the layout and passes its root to bind(),
 * which finds each required child by id and wraps each included layout in its own binding. Lookups
 * run in a fixed order and stop at the first missing id, whose resource name goes into a
 * NullPointerException. A nested bind() runs as soon as its view is found, so any failure inside
 * it comes before the later ids are checked.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.material.navigation.NavigationView;

import com.renrelin.leadcenter.R;

/**
 * Home screen (activity_home): the drawer with its menu, the screen content, the two bottom
 * sheets and the overlays above them.
 */
public final class ActivityHomeBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * content, drawerMenu, loadingOverlay, newInteractionSheet, overlay and tenDlcSheet are nested
   * bindings of included layouts. drawerLayout and navigationView are the views themselves.
   */
  @NonNull
  public final HomeContentBinding content;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final DrawerMenuBinding drawerMenu;

  @NonNull
  public final LoadingOverlayBinding loadingOverlay;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final NewInteractionSheetBinding newInteractionSheet;

  @NonNull
  public final OverlayBinding overlay;

  @NonNull
  public final TenDlcSheetBinding tenDlcSheet;

  private ActivityHomeBinding(@NonNull CoordinatorLayout rootView, @NonNull HomeContentBinding content, @NonNull DrawerLayout drawerLayout, @NonNull DrawerMenuBinding drawerMenu, @NonNull LoadingOverlayBinding loadingOverlay, @NonNull NavigationView navigationView, @NonNull NewInteractionSheetBinding newInteractionSheet, @NonNull OverlayBinding overlay, @NonNull TenDlcSheetBinding tenDlcSheet) {
    this.rootView = rootView;
    this.content = content;
    this.drawerLayout = drawerLayout;
    this.drawerMenu = drawerMenu;
    this.loadingOverlay = loadingOverlay;
    this.navigationView = navigationView;
    this.newInteractionSheet = newInteractionSheet;
    this.overlay = overlay;
    this.tenDlcSheet = tenDlcSheet;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // The returned root is not attached to any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater is always passed attachToParent false, because with true it would return the
    // parent rather than the layout's root. The root is then added by hand, and a null parent with
    // attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The first child not found is named in the thrown message.
   */
  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup breaks out with id still holding the id it was looking
    // for, and the code after the block turns that id into the error message.
    missingId: {
      id = R.id.home_content;
      View contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }
      HomeContentBinding content = HomeContentBinding.bind(contentView);

      id = R.id.home_drawer_layout;
      // The cast is unchecked: a view of another class under this id throws ClassCastException,
      // not the missing-view error.
      DrawerLayout drawerLayout = (DrawerLayout) ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.home_drawer_menu;
      View drawerMenuView = ViewBindings.findChildViewById(rootView, id);
      if (drawerMenuView == null) {
        break missingId;
      }
      DrawerMenuBinding drawerMenu = DrawerMenuBinding.bind(drawerMenuView);

      id = R.id.home_loading_overlay;
      View loadingOverlayView = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlayView == null) {
        break missingId;
      }
      LoadingOverlayBinding loadingOverlay = LoadingOverlayBinding.bind(loadingOverlayView);

      id = R.id.home_navigation_view;
      NavigationView navigationView = (NavigationView) ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.home_new_interaction_sheet;
      View newInteractionSheetView = ViewBindings.findChildViewById(rootView, id);
      if (newInteractionSheetView == null) {
        break missingId;
      }
      NewInteractionSheetBinding newInteractionSheet = NewInteractionSheetBinding.bind(newInteractionSheetView);

      id = R.id.home_overlay;
      View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }
      OverlayBinding overlay = OverlayBinding.bind(overlayView);

      id = R.id.home_ten_dlc_sheet;
      View tenDlcSheetView = ViewBindings.findChildViewById(rootView, id);
      if (tenDlcSheetView == null) {
        break missingId;
      }
      TenDlcSheetBinding tenDlcSheet = TenDlcSheetBinding.bind(tenDlcSheetView);

      // This cast is the only check that the layout's root is a CoordinatorLayout. Any other root
      // type fails here with ClassCastException.
      return new ActivityHomeBinding((CoordinatorLayout) rootView, content, drawerLayout, drawerMenu, loadingOverlay, navigationView, newInteractionSheet, overlay, tenDlcSheet);
    }
    // This point is reached only by a break. getResourceName gives the full name, in the form
    // package:id/home_overlay when home_overlay is the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
