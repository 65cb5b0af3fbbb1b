/*
 * Binds a ConstraintLayout root with three image views, five text views and one button, exposing
 * each as a final field. inflate builds the root from its layout resource, optionally attaches it
 * to a parent, and hands the new view to bind. bind casts the root, looks up all nine children in
 * order, and throws naming the first one missing. getRoot returns the same ConstraintLayout that
 * bind received.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.renrelin.leadcenter.R;
import androidx.viewbinding.ViewBindings;

/**
 * The private constructor leaves inflate and bind as the only ways to get an instance. Both route
 * through bind's lookups.
 */
public final class ItemRowBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView imageOne;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final ImageView imageTwo;

  @NonNull
  public final TextView textOne;

  @NonNull
  public final TextView textTwo;

  @NonNull
  public final TextView textThree;

  @NonNull
  public final TextView textFour;

  @NonNull
  public final ImageView imageThree;

  @NonNull
  public final TextView textFive;

  private ItemRowBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout rootLayout,
      @NonNull ImageView imageOne, @NonNull Button actionButton, @NonNull ImageView imageTwo,
      @NonNull TextView textOne, @NonNull TextView textTwo, @NonNull TextView textThree,
      @NonNull TextView textFour, @NonNull ImageView imageThree, @NonNull TextView textFive) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.imageOne = imageOne;
    this.actionButton = actionButton;
    this.imageTwo = imageTwo;
    this.textOne = textOne;
    this.textTwo = textTwo;
    this.textThree = textThree;
    this.textFour = textFour;
    this.imageThree = imageThree;
    this.textFive = textFive;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Use this when no view exists yet. Callers that already hold an inflated view go straight to
   * bind.
   */
  @NonNull
  public static ItemRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the new view itself rather than the parent, so bind
    // receives the right root. A non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.t, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException. With false, a null parent is fine.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRowBinding bind(@NonNull View rootView) {
    // The root must be a ConstraintLayout. Anything else fails this cast before any child is
    // looked up.
    ConstraintLayout rootLayout = (ConstraintLayout) rootView;

    // id holds the child being looked up, so a miss reports that one
    int id;
    missingId: {
      id = R.id.a4;
      ImageView imageOne = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageOne == null) {
        break missingId;
      }

      id = R.id.b4;
      // If the view with this id is not a Button, this cast throws ClassCastException instead of
      // reaching the null check.
      Button actionButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.c4;
      ImageView imageTwo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      id = R.id.d4;
      TextView textOne = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textOne == null) {
        break missingId;
      }

      id = R.id.e4;
      TextView textTwo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textTwo == null) {
        break missingId;
      }

      id = R.id.f4;
      TextView textThree = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textThree == null) {
        break missingId;
      }

      id = R.id.g4;
      TextView textFour = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textFour == null) {
        break missingId;
      }

      id = R.id.h4;
      ImageView imageThree = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageThree == null) {
        break missingId;
      }

      id = R.id.i4;
      TextView textFive = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textFive == null) {
        break missingId;
      }

      // rootLayout fills both slots, so getRoot() and rootLayout are the same object.
      return new ItemRowBinding(rootLayout, rootLayout, imageOne, actionButton, imageTwo, textOne,
          textTwo, textThree, textFour, imageThree, textFive);
    }
    // Example: if imageOne and actionButton are found but the R.id.c4 lookup returns null, id is
    // R.id.c4 and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
