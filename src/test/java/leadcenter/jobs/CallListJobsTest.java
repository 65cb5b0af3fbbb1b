/*
 * A Robolectric test that logs the agent in and picks an agency and company through HomeSteps,
 * then opens the drawer's call list and checks that two callers' names are shown. Clicking one row
 * must start the details screen for that interaction's id. The backend is brought up once, before
 * any test in the class runs.
 */
package leadcenter.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.renrelin.leadcenter.activities.CallListActivity;
import com.renrelin.leadcenter.activities.DetailsActivity;
import java.util.List;
import leadcenter.start.AppDriver;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The drawer's call list shows the company's incoming and active calls; a row opens that interaction. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // tall enough to show every row
public class CallListJobsTest {
  @BeforeClass
  public static void startBackend() throws Exception {
    // Called only so the backend is running before the tests; its returned value is not used here.
    AppDriver.backend();
  }

  @Test
  public void drawerOpensCallList() throws Exception {
    Activity list = HomeSteps.open(HomeSteps.home(), "Call list");
    assertTrue(list instanceof CallListActivity);
    List<String> texts = HomeSteps.texts(list);
    assertTrue(texts.toString(), texts.contains("Priya Patel"));
    assertTrue(texts.toString(), texts.contains("Luis Ortega"));
    HomeSteps.click(list, "Priya Patel");
    // HomeSteps.home already drained the pickers' intents, so this is the start the row click
    // caused; it is inspected, not launched.
    Intent details = HomeSteps.next();
    assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
    assertEquals("9004", details.getStringExtra("INTERACTION_RID"));
  }
}
