package leadcenter.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.renrelin.leadcenter.R;
import com.renrelin.leadcenter.activities.HomeActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import leadcenter.start.AppDriver;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The steps a user takes to reach Home with an agency and a company picked, shared by the job tests here. */
final class HomeSteps {
  private HomeSteps() {}

  /** Logs the agent in from the start and picks Summit Marketing / Summit Roofing from the drawer. */
  static HomeActivity home() throws Exception {
    return home("agent@example.com");
  }

  /** Logs that user of the stand-in in from the start and picks Summit Marketing / Summit Roofing from the drawer. */
  static HomeActivity home(String email) throws Exception {
    return home(AppDriver.logIn(AppDriver.launch(), email, "Passw0rd!"), "Summit Marketing", "Summit Roofing");
  }

  /** Logs that user, who signs in with a two-factor code, in from the start and picks that agency and company. */
  static HomeActivity home(String email, String code, String agency, String company) throws Exception {
    Activity login = AppDriver.launch();
    return home(AppDriver.enterCode(login, AppDriver.logIn(login, email, "Passw0rd!"), code), agency, company);
  }

  private static HomeActivity home(Activity home, String agency, String company) {
    assertTrue(String.valueOf(home), home instanceof HomeActivity);
    pick(home, "Agency", agency);
    pick(home, "Company", company);
    while (next() != null) {
      // the pickers' intents are handled above; later starts are the ones a test looks for
    }
    return (HomeActivity) home;
  }

  /** Selects the tab at that index and returns what the screen then shows. */
  static List<String> showTab(HomeActivity home, int index) {
    List<TabLayout> tabs = new ArrayList<>();
    AppDriver.collect(home.getWindow().getDecorView(), TabLayout.class, tabs);
    tabs.get(0).getTabAt(index).select();
    AppDriver.settle();
    return texts(home);
  }

  /**
   * Swipes the list row that shows that text to the left as a finger does, lets go, and taps the list where the
   * row's buttons are drawn, at x pixels from the list's right edge (the call button is the rightmost).
   */
  static void swipeAndTap(HomeActivity home, String text, int fromRight) {
    // The frames the list is due (a layout after its rows changed) come first, as on a phone.
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    RecyclerView list = home.findViewById(R.id.home_interaction_list);
    View row = null;
    for (int i = 0; i < list.getChildCount() && row == null; i++) {
      row = AppDriver.texts(list.getChildAt(i)).contains(text) ? list.getChildAt(i) : null;
    }
    assertNotNull("no row " + text + " in " + texts(home), row);
    float y = (row.getTop() + row.getBottom()) / 2f;
    int right = list.getWidth() - 20;
    int left = 20;
    long down = SystemClock.uptimeMillis();
    touch(list, MotionEvent.ACTION_DOWN, right, y, down);
    // The display draws a frame as the finger moves; the row's buttons are where the last frame drew them.
    Bitmap frame = Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888);
    for (int step = 1; step <= 20; step++) {
      ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
      touch(list, MotionEvent.ACTION_MOVE, right - step * (right - left) / 20f, y, down);
      list.draw(new Canvas(frame));
    }
    touch(list, MotionEvent.ACTION_UP, left, y, down);
    for (int frames = 0; frames < 10; frames++) {
      ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
      list.draw(new Canvas(frame));
    }
    long tap = SystemClock.uptimeMillis();
    touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - fromRight, y, tap);
    touch(list, MotionEvent.ACTION_UP, list.getWidth() - fromRight, y, tap);
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    AppDriver.settle();
  }

  /** Touches the view at x, y in its own coordinates; the event's raw coordinates are the screen's, as on a phone. */
  private static void touch(View view, int action, float x, float y, long downTime) {
    int[] screen = new int[2];
    view.getLocationOnScreen(screen);
    MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x + screen[0], y + screen[1], 0);
    event.offsetLocation(-screen[0], -screen[1]);
    view.dispatchTouchEvent(event);
    event.recycle();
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

  /**
   * Opens the list the drawer row starts, picks the row with that text, and hands the result back to Home; Home is
   * paused and stopped under the list and comes back (restart, result, resume) as Android brings it back.
   */
  static Activity pick(Activity home, String row, String choice) {
    click(home, row);
    ShadowActivity shadow = Shadows.shadowOf(home);
    ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
    ActivityController<? extends Activity> lifecycle = AppDriver.controller(home);
    if (lifecycle != null) {
      lifecycle.pause();
    }
    Activity list = AppDriver.start(forResult.intent);
    if (lifecycle != null) {
      lifecycle.stop();
    }
    AppDriver.settle();
    click(list, choice);
    ShadowActivity listShadow = Shadows.shadowOf(list);
    assertTrue(list.isFinishing());
    if (lifecycle != null) {
      lifecycle.restart();
    }
    shadow.receiveResult(forResult.intent, listShadow.getResultCode(), listShadow.getResultIntent());
    if (lifecycle != null) {
      lifecycle.resume();
    }
    AppDriver.settle();
    return list;
  }
}
