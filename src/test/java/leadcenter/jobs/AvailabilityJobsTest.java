package leadcenter.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.google.gson.JsonObject;
import com.renrelin.leadcenter.activities.AvailabilityActivity;
import com.renrelin.leadcenter.activities.HomeActivity;
import leadcenter.start.AppDriver;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J31: the agent sets availability from the drawer's user button; the backend keeps it. */
@RunWith(RobolectricTestRunner.class)
public class AvailabilityJobsTest {
  @BeforeClass
  public static void startBackend() throws Exception {
    AppDriver.backend();
  }

  private static String backendAvailability() throws Exception {
    for (var company : AppDriver.backend().data().getAsJsonArray("companies")) {
      JsonObject c = company.getAsJsonObject();
      if (c.get("id").getAsString().equals("11")) {
        return c.getAsJsonObject("agents").get("101").getAsString();
      }
    }
    throw new AssertionError("no company 11");
  }

  @Test
  public void goOfflineThenOnline() throws Exception {
    HomeActivity home = HomeSteps.home();
    Activity screen = HomeSteps.open(home, "Avery Stone");
    assertTrue(screen instanceof AvailabilityActivity);
    assertTrue(HomeSteps.texts(screen).contains("You are online and can receive calls."));
    HomeSteps.click(screen, "Go offline");
    AppDriver.settle();
    assertEquals("offline", backendAvailability());
    assertTrue(screen.isFinishing());

    screen = HomeSteps.open(home, "Avery Stone");
    HomeSteps.click(screen, "Go busy");
    AppDriver.settle();
    assertEquals("available", backendAvailability());
    assertTrue(screen.isFinishing());
  }
}
