package leadcenter.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.renrelin.leadcenter.activities.CallListActivity;
import java.util.List;
import leadcenter.start.AppDriver;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J39: the drawer's call list shows the company's incoming and active calls. */
@RunWith(RobolectricTestRunner.class)
public class CallListJobsTest {
  @BeforeClass
  public static void startBackend() throws Exception {
    AppDriver.backend();
  }

  @Test
  public void drawerOpensCallList() throws Exception {
    Activity list = HomeSteps.open(HomeSteps.home(), "Call list");
    assertTrue(list instanceof CallListActivity);
    List<String> texts = HomeSteps.texts(list);
    assertTrue(texts.toString(), texts.contains("Priya Patel"));
    assertTrue(texts.toString(), texts.contains("Luis Ortega"));
  }
}
