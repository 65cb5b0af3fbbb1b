/*
 * Binds the sheet's LinearLayout root and its call and text buttons, both kept as plain Views so
 * any view type works for them. bind finds the call button first, then the text button, and throws
 * on the first one missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.renrelin.leadcenter.R;

/**
 * Bottom sheet for a new call or text (home_new_interaction_sheet).
 */
public final class NewInteractionSheetBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View callButton;

  @NonNull
  public final View textButton;

  private NewInteractionSheetBinding(@NonNull LinearLayout rootView, @NonNull View callButton, @NonNull View textButton) {
    this.rootView = rootView;
    this.callButton = callButton;
    this.textButton = textButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The first child not found is named in the thrown message.
   */
  @NonNull
  public static NewInteractionSheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.new_interaction_call_button;
      View callButton = ViewBindings.findChildViewById(rootView, id);
      if (callButton == null) {
        break missingId;
      }

      id = R.id.new_interaction_text_button;
      View textButton = ViewBindings.findChildViewById(rootView, id);
      if (textButton == null) {
        break missingId;
      }

      // Both buttons were found; the root must be a LinearLayout or this cast throws
      // ClassCastException.
      return new NewInteractionSheetBinding((LinearLayout) rootView, callButton, textButton);
    }
    // If both buttons are missing, only new_interaction_call_button is named, because the first
    // break stops the search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
