/*
 * Binds the company name text and a constraint Group under a view it is given, checking the two
 * ids in order. If one is absent, bind() throws a NullPointerException with that id's resource
 * name. The given view is returned unchanged by getRoot().
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.Group;

import com.renrelin.leadcenter.R;

/**
 * Dashboard company header, bound on the dashboard root.
 */
public final class CompanyHeaderBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView companyName;

  @NonNull
  public final Group headerGroup;

  private CompanyHeaderBinding(@NonNull View rootView, @NonNull TextView companyName, @NonNull Group headerGroup) {
    this.rootView = rootView;
    this.companyName = companyName;
    this.headerGroup = headerGroup;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The first child not found is named in the thrown message.
   */
  @NonNull
  public static CompanyHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dashboard_company_name;
      // Unchecked cast: any TextView subclass passes, while another view class throws
      // ClassCastException.
      TextView companyName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (companyName == null) {
        break missingId;
      }

      id = R.id.dashboard_header_group;
      Group headerGroup = (Group) ViewBindings.findChildViewById(rootView, id);
      if (headerGroup == null) {
        break missingId;
      }

      return new CompanyHeaderBinding(rootView, companyName, headerGroup);
    }
    // Reached only by a break, with id left at the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
