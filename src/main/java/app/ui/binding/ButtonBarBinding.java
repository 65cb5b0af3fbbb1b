/*
 * Wraps a LinearLayout root and its four required Button children in final fields, so callers skip
 * repeated lookups. bind casts the root and looks up each child in a fixed order. It either
 * returns a fully filled instance or throws an exception naming the first child it could not find.
 * getRoot then returns that same LinearLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.renrelin.leadcenter.R;
import androidx.viewbinding.ViewBindings;

/**
 * The constructor is private, so only bind creates instances, and every field on a returned
 * binding is non-null.
 */
public final class ButtonBarBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final Button buttonOne;

  @NonNull
  public final Button buttonTwo;

  @NonNull
  public final Button buttonThree;

  @NonNull
  public final Button buttonFour;

  private ButtonBarBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout rootLayout,
      @NonNull Button buttonOne, @NonNull Button buttonTwo, @NonNull Button buttonThree,
      @NonNull Button buttonFour) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.buttonOne = buttonOne;
    this.buttonTwo = buttonTwo;
    this.buttonThree = buttonThree;
    this.buttonFour = buttonFour;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonBarBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root that is not a LinearLayout fails with
    // ClassCastException rather than the missing-view message.
    LinearLayout rootLayout = (LinearLayout) rootView;

    // id holds the child being looked up, so a miss reports that one
    int id;
    missingId: {
      id = R.id.E0;
      Button buttonOne = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonOne == null) {
        break missingId;
      }

      id = R.id.l2;
      Button buttonTwo = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonTwo == null) {
        break missingId;
      }

      id = R.id.m2;
      Button buttonThree = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonThree == null) {
        break missingId;
      }

      id = R.id.y3;
      Button buttonFour = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonFour == null) {
        break missingId;
      }

      // The same LinearLayout goes in twice, so getRoot() and rootLayout are one object.
      return new ButtonBarBinding(rootLayout, rootLayout, buttonOne, buttonTwo, buttonThree,
          buttonFour);
    }
    // Example: if the first three buttons are found and the R.id.y3 lookup returns null, id still
    // holds R.id.y3 and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
