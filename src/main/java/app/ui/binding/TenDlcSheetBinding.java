/*
 * Binds the sheet's ConstraintLayout root, its form button as a plain View and its message as a
 * TextView. bind looks up the button and then the message, and stops at the first one missing with
 * an exception naming it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.renrelin.leadcenter.R;

/**
 * Bottom sheet about 10DLC registration (home_ten_dlc_sheet).
 */
public final class TenDlcSheetBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View formButton;

  @NonNull
  public final TextView message;

  private TenDlcSheetBinding(@NonNull ConstraintLayout rootView, @NonNull View formButton, @NonNull TextView message) {
    this.rootView = rootView;
    this.formButton = formButton;
    this.message = message;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The first child not found is named in the thrown message.
   */
  @NonNull
  public static TenDlcSheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ten_dlc_form_button;
      View formButton = ViewBindings.findChildViewById(rootView, id);
      if (formButton == null) {
        break missingId;
      }

      id = R.id.ten_dlc_message;
      // The message must be a TextView; another view type under this id fails the cast with
      // ClassCastException.
      TextView message = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // Reached only with both children found; the cast of the root to ConstraintLayout happens
      // last.
      return new TenDlcSheetBinding((ConstraintLayout) rootView, formButton, message);
    }
    // id holds ten_dlc_form_button or ten_dlc_message, whichever lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
