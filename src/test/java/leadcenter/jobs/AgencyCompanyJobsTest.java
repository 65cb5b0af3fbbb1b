/*
 * After login, picks an agency from Home's drawer, opens the company list for a result, filters it
 * by typing and picks a company. That result is then fed back to Home by hand, and the test checks
 * the shown name and a channel subscription. The second test picks the already picked agency again
 * and expects the company stored by the first test to survive. So the two tests share state
 * through PrefStore and the running backend.
 */
package leadcenter.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import app.calls.PeopleInteractionChannel;
import app.calls.PrefStore;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;
import leadcenter.start.AppDriver;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The agent picks an agency, then searches and picks a company, from Home's drawer; Home follows the choice. */
@RunWith(RobolectricTestRunner.class)
public class AgencyCompanyJobsTest {
  @BeforeClass
  public static void startBackend() throws Exception {
    AppDriver.backend();
  }

  @Test
  public void pickAgencyThenSearchAndPickCompany() throws Exception {
    Activity home = AppDriver.logIn(AppDriver.launch(), "agent@example.com", "Passw0rd!");
    HomeSteps.pick(home, "Agency", "Summit Marketing");
    assertTrue(HomeSteps.texts(home).contains("Summit Marketing"));

    HomeSteps.click(home, "Company");
    ShadowActivity shadow = Shadows.shadowOf(home);
    // The company list is started for a result, so it is taken from the shadow and run by hand,
    // and its result is handed back through receiveResult below.
    ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
    Activity list = AppDriver.start(forResult.intent);
    AppDriver.settle();
    assertTrue(HomeSteps.texts(list).containsAll(List.of("Summit Plumbing", "Summit Roofing", "Summit Solar (closed)")));
    List<EditText> fields = new ArrayList<>();
    AppDriver.collect(list.getWindow().getDecorView(), EditText.class, fields);
    fields.get(0).setText("roof");
    // Advancing the looper 600 milliseconds after typing lets any delayed filtering run; the list
    // then shows only the typed text, the Company label and the single match.
    ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    AppDriver.settle();
    assertEquals(List.of("roof", "Company", "Summit Roofing"), HomeSteps.texts(list));

    HomeSteps.click(list, "Summit Roofing");
    shadow.receiveResult(forResult.intent, Shadows.shadowOf(list).getResultCode(), Shadows.shadowOf(list).getResultIntent());
    AppDriver.settle();
    assertTrue(HomeSteps.texts(home).contains("Summit Roofing"));
    // After the pick, this key appears among PeopleInteractionChannel's subscribed channels.
    assertTrue(PeopleInteractionChannel.getInstance().subscribedChannels.containsKey("co3Fh8"));
  }

  /** Picking the agency already picked keeps the picked company; only another agency clears it. */
  @Test
  public void repickingSameAgencyKeepsCompany() throws Exception {
    Activity home = HomeSteps.home();
    HomeSteps.pick(home, "Summit Marketing", "Summit Marketing");
    // getCompany can be null, so the name is read only when a company is stored.
    assertEquals("Summit Roofing", PrefStore.getCompany() == null ? null : PrefStore.getCompany().name);
  }
}
