package leadcenter.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.renrelin.leadcenter.activities.HomeActivity;
import java.util.ArrayList;
import java.util.List;
import leadcenter.start.AppDriver;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** The steps a user takes to reach Home with an agency and a company picked, shared by the job tests here. */
final class HomeSteps {
  private HomeSteps() {}

  /** Logs the agent in from the start and picks Summit Marketing / Summit Roofing from the drawer. */
  static HomeActivity home() throws Exception {
    return home("agent@example.com");
  }

  /** Logs that user of the stand-in in from the start and picks Summit Marketing / Summit Roofing from the drawer. */
  static HomeActivity home(String email) throws Exception {
    Activity home = AppDriver.logIn(AppDriver.launch(), email, "Passw0rd!");
    assertTrue(String.valueOf(home), home instanceof HomeActivity);
    pick(home, "Agency", "Summit Marketing");
    pick(home, "Company", "Summit Roofing");
    while (next() != null) {
      // the pickers' intents are handled above; later starts are the ones a test looks for
    }
    return (HomeActivity) home;
  }

  /** The next activity the app started, or null. */
  static Intent next() {
    return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  /** Clicks the shown view with that text and starts the activity that click starts. */
  static Activity open(Activity from, String text) {
    click(from, text);
    Intent intent = next();
    assertNotNull("nothing started by " + text, intent);
    Activity opened = AppDriver.start(intent);
    AppDriver.settle();
    return opened;
  }

  static List<String> texts(Activity activity) {
    return AppDriver.texts(activity.getWindow().getDecorView());
  }

  /** Clicks the shown view with that text, or its nearest clickable parent. */
  static void click(Activity from, String text) {
    List<TextView> views = new ArrayList<>();
    AppDriver.collect(from.getWindow().getDecorView(), TextView.class, views);
    for (TextView v : views) {
      if (v.isShown() && text.contentEquals(v.getText())) {
        View target = v;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
          target = (View) target.getParent();
        }
        target.performClick();
        return;
      }
    }
    throw new AssertionError("no \"" + text + "\" in " + texts(from));
  }

  /** Opens the list the drawer row starts, picks the row with that text, and hands the result back to Home. */
  static Activity pick(Activity home, String row, String choice) {
    click(home, row);
    ShadowActivity shadow = Shadows.shadowOf(home);
    ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
    Activity list = AppDriver.start(forResult.intent);
    AppDriver.settle();
    click(list, choice);
    ShadowActivity listShadow = Shadows.shadowOf(list);
    assertTrue(list.isFinishing());
    shadow.receiveResult(forResult.intent, listShadow.getResultCode(), listShadow.getResultIntent());
    AppDriver.settle();
    return list;
  }
}
