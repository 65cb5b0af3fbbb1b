/*
 * Shows or hides the activity's R.id.c3 view; GONE also frees its layout space. The activity's
 * layout must contain that view, or findViewById returns null and the call throws.
 */
package app.calls;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.renrelin.leadcenter.R;

public class ProgressOverlay {
  public static void showProgress(AppCompatActivity context) {
    context.findViewById(R.id.c3).setVisibility(View.VISIBLE);
  }

  public static void hideProgress(AppCompatActivity context) {
    context.findViewById(R.id.c3).setVisibility(View.GONE);
  }
}
