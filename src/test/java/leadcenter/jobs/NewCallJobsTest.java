package leadcenter.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import com.renrelin.leadcenter.R;
import com.renrelin.leadcenter.activities.DialerActivity;
import com.renrelin.leadcenter.activities.HomeActivity;
import java.util.List;
import leadcenter.start.AppDriver;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Home's new-interaction sheet and a swiped list row open a new call, whose outbound caller ID defaults
 * to the company's default number and can be picked from the company's caller IDs; where the softphone is off or
 * texting is restricted (10DLC), the row's buttons and the restriction banner tell so instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi") // a phone's screen: a swiped row's buttons open within the row's width
public class NewCallJobsTest {
  @BeforeClass
  public static void startBackend() throws Exception {
    AppDriver.backend();
  }

  private static List<String> dialogTexts() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    return dialog == null || !dialog.isShowing() ? List.of() : AppDriver.texts(dialog.getWindow().getDecorView());
  }

  /** The secure user reopens the app on Harbor Dental, whose softphone is off and whose agency's texting trial ended. */
  private static HomeActivity harborDental() throws Exception {
    HomeSteps.home("secure@example.com", "246810", "Harbor Leads", "Harbor Dental");
    Activity home = AppDriver.launch();
    assertTrue(String.valueOf(home), home instanceof HomeActivity);
    while (HomeSteps.next() != null) {
      // nothing else is looked for here
    }
    return (HomeActivity) home;
  }

  @Test
  public void newCallPicksCallerId() throws Exception {
    Activity home = HomeSteps.home();
    Activity dialer = HomeSteps.open(home, "Call");
    assertTrue(dialer instanceof DialerActivity);
    assertTrue(HomeSteps.texts(dialer).toString(), HomeSteps.texts(dialer).contains("Main line\n(512) 555-0100"));

    HomeSteps.click(dialer, "Main line\n(512) 555-0100");
    ShadowActivity shadow = Shadows.shadowOf(dialer);
    ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
    Activity list = AppDriver.start(forResult.intent);
    AppDriver.settle();
    List<String> rows = HomeSteps.texts(list);
    assertTrue(rows.toString(), rows.containsAll(List.of("Main line", "Google Ads", "Toll free")) && !rows.contains("Front desk"));
    HomeSteps.click(list, "Google Ads");
    shadow.receiveResult(forResult.intent, Shadows.shadowOf(list).getResultCode(), Shadows.shadowOf(list).getResultIntent());
    AppDriver.settle();
    assertTrue(HomeSteps.texts(dialer).toString(), HomeSteps.texts(dialer).contains("Google Ads\n(512) 555-0142"));
    // The pick is kept as the company's caller ID: the next new call goes out from it too.
    dialer.finish();
    Activity next = HomeSteps.open(home, "Call");
    assertTrue(HomeSteps.texts(next).toString(), HomeSteps.texts(next).contains("Google Ads\n(512) 555-0142"));
  }

  /** Swiping a Recents row and tapping its call button opens the dialer on that lead's number. */
  @Test
  public void swipedRowCallsItsNumber() throws Exception {
    HomeActivity home = HomeSteps.home();
    HomeSteps.showTab(home, 2);
    HomeSteps.swipeAndTap(home, "Jane Cooper", 50);
    Intent dialer = HomeSteps.next();
    assertTrue(String.valueOf(dialer), dialer != null && dialer.getComponent().getClassName().equals(DialerActivity.class.getName()));
    assertEquals("(512) 555-0111", dialer.getStringExtra("OUTBOUND_NUMBER"));
    assertEquals("call", dialer.getStringExtra("DIALER_TYPE"));
  }

  /**
   * Where the company's softphone is off, a row's call button shows the notice instead of the dialer, and where
   * texting is restricted its text button the 10DLC alert.
   */
  @Test
  public void softphoneOffAndRestrictedTextingStopRowButtons() throws Exception {
    HomeActivity home = harborDental();
    HomeSteps.showTab(home, 3);
    HomeSteps.swipeAndTap(home, "Owen Reyes", 50);
    assertNull(HomeSteps.next());
    assertTrue(dialogTexts().toString(), dialogTexts().containsAll(List.of("Notice", "Some features are unavailable right now.")));
    ShadowDialog.getLatestDialog().dismiss();

    HomeSteps.swipeAndTap(home, "Owen Reyes", 250);
    assertNull(HomeSteps.next());
    assertTrue(dialogTexts().toString(), dialogTexts().containsAll(List.of("Learn more", "Texting is restricted for this company.")));
  }

  /**
   * An agency whose texting trial ended shows the restriction banner off the home tab, which opens the 10DLC
   * alert; the lead's text thread heads with the restriction.
   */
  @Test
  public void restrictedTextingShowsBannerAndAlert() throws Exception {
    HomeActivity home = HomeSteps.home("secure@example.com", "246810", "Harbor Leads", "Harbor Dental");
    TextView banner = home.findViewById(R.id.home_restriction_banner);
    assertTrue(!banner.isShown());
    HomeSteps.showTab(home, 3);
    assertTrue(banner.isShown());
    assertEquals("Texting trial ended. Register your company to keep texting. Learn more", banner.getText().toString());
    banner.performClick();
    AppDriver.settle();
    assertTrue(dialogTexts().toString(), dialogTexts().containsAll(List.of("Learn more", "Texting is restricted for this company.")));
    ShadowDialog.getLatestDialog().dismiss();

    Activity thread = HomeSteps.open(home, "Owen Reyes");
    List<String> texts = HomeSteps.texts(thread);
    assertTrue(texts.toString(), texts.contains("Send")
        && texts.stream().anyMatch(t -> t.startsWith("Texting trial ended. Register your company to keep texting.")));
  }
}
