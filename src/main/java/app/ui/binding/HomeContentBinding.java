/*
 * Binds the home content FrameLayout by finding nine required views under it and, for two of them,
 * handing the found view to a nested binding. The dashboard view goes to DashboardBinding.bind and
 * the search bar view to SearchBarBinding.bind, so the result exposes those as bindings rather
 * than raw views. Lookups run in a fixed order, and the first missing id ends binding with one
 * named exception.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.material.tabs.TabLayout;

import com.renrelin.leadcenter.R;

/**
 * Home screen content (home_content): search bar, restriction banner, tabs, the dashboard and
 * the interaction list.
 */
public final class HomeContentBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final DashboardBinding dashboard;

  @NonNull
  public final View filterButton;

  @NonNull
  public final View listContainer;

  @NonNull
  public final RecyclerView interactionList;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView restrictionBanner;

  @NonNull
  public final SearchBarBinding searchBar;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TabLayout tabs;

  private HomeContentBinding(@NonNull FrameLayout rootView, @NonNull DashboardBinding dashboard, @NonNull View filterButton, @NonNull View listContainer, @NonNull RecyclerView interactionList, @NonNull TextView message, @NonNull TextView restrictionBanner, @NonNull SearchBarBinding searchBar, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TabLayout tabs) {
    this.rootView = rootView;
    this.dashboard = dashboard;
    this.filterButton = filterButton;
    this.listContainer = listContainer;
    this.interactionList = interactionList;
    this.message = message;
    this.restrictionBanner = restrictionBanner;
    this.searchBar = searchBar;
    this.swipeRefresh = swipeRefresh;
    this.tabs = tabs;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The first child not found is named in the thrown message.
   */
  @NonNull
  public static HomeContentBinding bind(@NonNull View rootView) {
    // Holds the current lookup's id; the nested bind calls do not change it, so the throw below
    // only ever names ids looked up in this method.
    int id;
    missingId: {
      id = R.id.home_dashboard;
      View dashboardView = ViewBindings.findChildViewById(rootView, id);
      if (dashboardView == null) {
        break missingId;
      }
      // Called only after the dashboard view was found; it casts that view to ConstraintLayout, so
      // a different view type throws ClassCastException from here instead of the missing-view
      // message.
      DashboardBinding dashboard = DashboardBinding.bind(dashboardView);

      id = R.id.home_filter_button;
      View filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.home_list_container;
      View listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.home_interaction_list;
      // Looked up from the root like every other child, not from listContainer.
      RecyclerView interactionList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (interactionList == null) {
        break missingId;
      }

      id = R.id.home_message;
      TextView message = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.home_restriction_banner;
      TextView restrictionBanner = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (restrictionBanner == null) {
        break missingId;
      }

      id = R.id.home_search_bar;
      View searchBarView = ViewBindings.findChildViewById(rootView, id);
      if (searchBarView == null) {
        break missingId;
      }
      // A missing search bar child throws from inside SearchBarBinding.bind with that child's
      // name; the labeled block here only covers the search bar view itself.
      SearchBarBinding searchBar = SearchBarBinding.bind(searchBarView);

      id = R.id.home_swipe_refresh;
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.home_tabs;
      TabLayout tabs = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded and both nested bindings were built; a root
      // that is not a FrameLayout fails this cast.
      return new HomeContentBinding((FrameLayout) rootView, dashboard, filterButton, listContainer, interactionList, message, restrictionBanner, searchBar, swipeRefresh, tabs);
    }
    // Reached by a break from the block, with id naming the first missing view, for example
    // home_tabs when everything before it was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
