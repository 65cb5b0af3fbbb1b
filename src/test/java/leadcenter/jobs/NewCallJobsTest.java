package leadcenter.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.renrelin.leadcenter.activities.DialerActivity;
import java.util.List;
import leadcenter.start.AppDriver;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * J11, J13: Home's new-interaction sheet opens a new call, whose outbound caller ID defaults to the company's default
 * number and can be picked from the company's caller IDs.
 */
@RunWith(RobolectricTestRunner.class)
public class NewCallJobsTest {
  @BeforeClass
  public static void startBackend() throws Exception {
    AppDriver.backend();
  }

  @Test
  public void newCallPicksCallerId() throws Exception {
    Activity dialer = HomeSteps.open(HomeSteps.home(), "Call");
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
  }
}
