/*
 * Binds two children of a view it is given, the ComposeView and a constraint Group, looking up
 * their ids in a fixed order. A NullPointerException names the first id that is absent. getRoot()
 * returns the given view itself, and with no inflate() instances come only from bind().
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.Group;

import com.renrelin.leadcenter.R;

/**
 * Dashboard call summary section (Compose), bound on the dashboard root.
 */
public final class CallSummaryBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final Group contentGroup;

  private CallSummaryBinding(@NonNull View rootView, @NonNull ComposeView composeView, @NonNull Group contentGroup) {
    this.rootView = rootView;
    this.composeView = composeView;
    this.contentGroup = contentGroup;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The first child not found is named in the thrown message.
   */
  @NonNull
  public static CallSummaryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.call_summary_compose;
      // Unchecked cast: a view of another class under this id throws ClassCastException, not the
      // missing-view error.
      ComposeView composeView = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.call_summary_group;
      Group contentGroup = (Group) ViewBindings.findChildViewById(rootView, id);
      if (contentGroup == null) {
        break missingId;
      }

      return new CallSummaryBinding(rootView, composeView, contentGroup);
    }
    // Reached only by a break, so id names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
