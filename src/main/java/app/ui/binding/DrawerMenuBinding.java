/*
 * Looks up nine required children of the drawer menu root by resource id and holds them as typed
 * public fields, next to the LinearLayout root returned by getRoot. The constructor is private, so
 * bind is the only way to build an instance, and it either returns a binding with every field set
 * or throws. Lookups run in a fixed order, and the id of the current lookup is kept in one
 * variable so the failure path can name it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.renrelin.leadcenter.R;

/**
 * Home drawer menu (home_drawer_menu): user, agency and company rows and the menu buttons.
 */
public final class DrawerMenuBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView agencyName;

  @NonNull
  public final View callListButton;

  @NonNull
  public final TextView companyName;

  @NonNull
  public final View companyRow;

  @NonNull
  public final View settingsButton;

  @NonNull
  public final View statusBadge;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final View supportButton;

  @NonNull
  public final TextView userButton;

  private DrawerMenuBinding(@NonNull LinearLayout rootView, @NonNull TextView agencyName, @NonNull View callListButton, @NonNull TextView companyName, @NonNull View companyRow, @NonNull View settingsButton, @NonNull View statusBadge, @NonNull ImageView statusIcon, @NonNull View supportButton, @NonNull TextView userButton) {
    this.rootView = rootView;
    this.agencyName = agencyName;
    this.callListButton = callListButton;
    this.companyName = companyName;
    this.companyRow = companyRow;
    this.settingsButton = settingsButton;
    this.statusBadge = statusBadge;
    this.statusIcon = statusIcon;
    this.supportButton = supportButton;
    this.userButton = userButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The first child not found is named in the thrown message.
   */
  @NonNull
  public static DrawerMenuBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so when a break leaves the labeled block it still holds the id
    // of the child that was not found.
    int id;
    // The labeled block lets any missing child jump straight to the shared throw below; the block
    // is left normally only through the return.
    missingId: {
      id = R.id.drawer_agency_name;
      // A null here means no view with this id was found; a view of the wrong type fails the cast
      // with a ClassCastException instead of reaching the missing-view message.
      TextView agencyName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (agencyName == null) {
        break missingId;
      }

      id = R.id.drawer_call_list_button;
      View callListButton = ViewBindings.findChildViewById(rootView, id);
      if (callListButton == null) {
        break missingId;
      }

      id = R.id.drawer_company_name;
      TextView companyName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (companyName == null) {
        break missingId;
      }

      id = R.id.drawer_company_row;
      View companyRow = ViewBindings.findChildViewById(rootView, id);
      if (companyRow == null) {
        break missingId;
      }

      id = R.id.drawer_settings_button;
      View settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.drawer_status_badge;
      View statusBadge = ViewBindings.findChildViewById(rootView, id);
      if (statusBadge == null) {
        break missingId;
      }

      id = R.id.drawer_status_icon;
      ImageView statusIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.drawer_support_button;
      View supportButton = ViewBindings.findChildViewById(rootView, id);
      if (supportButton == null) {
        break missingId;
      }

      id = R.id.drawer_user_button;
      TextView userButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (userButton == null) {
        break missingId;
      }

      // Reached only after all nine lookups found a view; a root that is not a LinearLayout fails
      // this cast.
      return new DrawerMenuBinding((LinearLayout) rootView, agencyName, callListButton, companyName, companyRow, settingsButton, statusBadge, statusIcon, supportButton, userButton);
    }
    // For example, if drawer_status_badge is absent, the lookups before it succeeded and id still
    // holds the badge's id, so getResourceName turns it into the name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException even though nothing was dereferenced; the message
    // is the fixed prefix followed by the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
