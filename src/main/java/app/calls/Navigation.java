/*
 * Starts HomeActivity, optionally carrying a push type, or opens a URL in an external viewer.
 */
package app.calls;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.renrelin.leadcenter.activities.HomeActivity;

public class Navigation {
  public static void openHome(AppCompatActivity context) {
    Log.logTrace();
    Navigation.openHomeWithPush(context, null);
  }

  public static void openHomeWithPush(AppCompatActivity context, String push) {
    Log.logTrace();

    Intent intent = new Intent(context, HomeActivity.class);

    // With a push, CLEAR_TOP plus SINGLE_TOP reuse a HomeActivity already on the stack, which then
    // receives the PUSH_NOTIFICATION_TYPE extra through onNewIntent.
    if (push != null) {
      intent.setFlags(
        Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      intent.putExtra("PUSH_NOTIFICATION_TYPE", push);
    }

    context.startActivity(intent);
  }

  public static void openUrl(AppCompatActivity context, String url) {
    Log.logTrace();

    Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
    // NEW_TASK lets the viewer start in its own task.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
}
