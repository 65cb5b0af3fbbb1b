package leadcenter.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import com.google.gson.JsonObject;
import com.renrelin.leadcenter.activities.AvailabilityActivity;
import com.renrelin.leadcenter.activities.HomeActivity;
import java.util.List;
import leadcenter.start.AppDriver;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The agent sets availability from the drawer's user button; the backend keeps it, and a change made elsewhere
 * (the agent's web session) reaches the open screen through the availability channel. An agent offline in the picked
 * company is prompted to go online; a user who is no agent has no availability to set.
 */
@RunWith(RobolectricTestRunner.class)
public class AvailabilityJobsTest {
  @BeforeClass
  public static void startBackend() throws Exception {
    AppDriver.backend();
  }

  private static String backendAvailability() throws Exception {
    return backendAvailability("11");
  }

  private static String backendAvailability(String companyId) throws Exception {
    for (var company : AppDriver.backend().data().getAsJsonArray("companies")) {
      JsonObject c = company.getAsJsonObject();
      if (c.get("id").getAsString().equals(companyId)) {
        return c.getAsJsonObject("agents").get("101").getAsString();
      }
    }
    throw new AssertionError("no company " + companyId);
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

  /** Sets the secure user's availability in Harbor Dental as that user's other session (the web app) does. */
  private static void setElsewhere(String body) throws Exception {
    AppDriver.elsewhere("{\"email\":\"secure@example.com\",\"password\":\"Passw0rd!\",\"otp_attempt\":\"246810\"}", "PUT",
        "/cc/c/21/mobile/agent_context.json", body);
  }


  /** The secure user works for two agencies and picks Harbor Leads; the screen listens on that agency's channel. */
  @Test
  public void availabilityEventRefreshesOpenScreen() throws Exception {
    Activity screen = HomeSteps.open(HomeSteps.home("secure@example.com", "246810", "Harbor Leads", "Harbor Dental"), "Blake Rivera");
    assertTrue(HomeSteps.texts(screen).contains("You are online and can receive calls."));
    try {
      setElsewhere("{\"unavailable\":true}");
      List<String> texts = HomeSteps.texts(screen);
      for (int i = 0; i < 10 && !texts.contains("You are busy and will not receive calls."); i++) {
        AppDriver.settle();
        texts = HomeSteps.texts(screen);
      }
      assertTrue(texts.toString(), texts.containsAll(List.of("You are busy and will not receive calls.", "Go online")));
    } finally {
      setElsewhere("{\"unavailable\":false}");
    }
  }

  /** The agent is offline in Summit Plumbing: picking it prompts, and "Go online" sets the agent available there. */
  @Test
  public void offlineAgentIsPromptedToGoOnline() throws Exception {
    HomeActivity home = HomeSteps.home();
    HomeSteps.pick(home, "Summit Roofing", "Summit Plumbing");
    // The first run's permissions overview may show over it.
    Dialog prompt = null;
    for (Dialog shown : ShadowDialog.getShownDialogs()) {
      if (shown.isShowing() && AppDriver.texts(shown.getWindow().getDecorView()).containsAll(List.of("You are offline", "Stay offline"))) {
        prompt = shown;
      }
    }
    assertTrue(String.valueOf(ShadowDialog.getShownDialogs()), prompt != null);
    ((AlertDialog) prompt).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppDriver.settle();
    assertEquals("available", backendAvailability("12"));
  }

  /** The manager is no agent of the company, so has no availability to set: the user button opens nothing. */
  @Test
  public void nonAgentHasNoAvailabilityScreen() throws Exception {
    HomeActivity home = HomeSteps.home("manager@example.com");
    HomeSteps.click(home, "Emery Walsh");
    assertNull(HomeSteps.next());
  }
}
