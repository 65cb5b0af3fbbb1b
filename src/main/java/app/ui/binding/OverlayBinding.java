package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.renrelin.leadcenter.R;

/**
 * Dimming overlay behind the bottom sheets (home_overlay); it has no children.
 */
public final class OverlayBinding {
  @NonNull
  private final View rootView;

  private OverlayBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static OverlayBinding bind(@NonNull View rootView) {
    return new OverlayBinding(rootView);
  }
}
