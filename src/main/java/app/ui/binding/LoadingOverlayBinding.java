/*
 * Wraps the loading overlay's FrameLayout root and its one required progress bar, found by id;
 * bind throws naming loading_progress if that child is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.renrelin.leadcenter.R;

/**
 * Loading overlay (home_loading_overlay) with its progress bar.
 */
public final class LoadingOverlayBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar progress;

  private LoadingOverlayBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.progress = progress;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The first child not found is named in the thrown message.
   */
  @NonNull
  public static LoadingOverlayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.loading_progress;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Reached only when the progress bar was found; the root must be a FrameLayout or this cast
      // throws.
      return new LoadingOverlayBinding((FrameLayout) rootView, progress);
    }
    // With a single lookup, the only id this can name is loading_progress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
