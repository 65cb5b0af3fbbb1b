package leadcenter.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.tabs.TabLayout;
import com.renrelin.leadcenter.R;
import com.renrelin.leadcenter.activities.HomeActivity;
import java.util.ArrayList;
import java.util.List;
import leadcenter.start.AppDriver;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The inbox's Incoming, Active and Recents tabs list the company's interactions from the backend, with badges, and
 * follow the company's realtime events; a user who is no agent of the company gets the no-access screen.
 */
@RunWith(RobolectricTestRunner.class)
public class InboxJobsTest {
  @BeforeClass
  public static void startBackend() throws Exception {
    AppDriver.backend();
  }

  private static TabLayout tabs(HomeActivity home) {
    List<TabLayout> tabs = new ArrayList<>();
    AppDriver.collect(home.getWindow().getDecorView(), TabLayout.class, tabs);
    return tabs.get(0);
  }

  private static boolean badged(HomeActivity home, int index) {
    BadgeDrawable badge = tabs(home).getTabAt(index).getBadge();
    return badge != null && badge.isVisible();
  }

  /** The manager, signed in elsewhere (the web app), claims an interaction; the backend publishes the change. */
  private static void claimAsManager(String interactionId) throws Exception {
    AppDriver.elsewhere("{\"email\":\"manager@example.com\",\"password\":\"Passw0rd!\"}", "POST",
        "/cc/c/11/mobile/interactions/" + interactionId + "/claim.json", "{}");
  }


  @Test
  public void tabsListInteractions() throws Exception {
    HomeActivity home = HomeSteps.home();
    List<String> incoming = HomeSteps.showTab(home, 0);
    assertTrue(incoming.toString(), incoming.contains("Priya Patel") && !incoming.contains("Jane Cooper"));
    // The list ends with Home's placeholder row: no contact, no buttons, no tap.
    RecyclerView list = home.findViewById(R.id.home_interaction_list);
    list.scrollBy(0, 100_000);
    AppDriver.settle();
    View placeholder = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
    assertTrue(AppDriver.texts(placeholder).isEmpty() && !placeholder.findViewById(R.id.w4).isShown());
    assertTrue(!placeholder.hasOnClickListeners() && !placeholder.findViewById(R.id.P5).isShown());
    List<String> active = HomeSteps.showTab(home, 1);
    assertTrue(active.toString(), active.contains("Talking with Avery Stone") && !active.contains("Priya Patel"));
    List<String> recents = HomeSteps.showTab(home, 2);
    assertTrue(recents.toString(), recents.contains("Jane Cooper") && !recents.contains("Priya Patel"));
    // An agent_only user has no dashboard tab; the incoming list and the agent's own active call are badged.
    assertEquals(3, tabs(home).getTabCount());
    assertTrue(badged(home, 0) && badged(home, 1));
  }

  /** Another agent's active call is listed on the Active tab but badges it for its own agent only. */
  @Test
  public void activeBadgeIsForOwnCallOnly() throws Exception {
    HomeActivity home = HomeSteps.home("mailcode@example.com", "135790", "Summit Marketing", "Summit Roofing");
    assertTrue(HomeSteps.showTab(home, 1).contains("Talking with Avery Stone"));
    assertTrue(badged(home, 0) && !badged(home, 1));
  }

  /** When another user claims an incoming text, the realtime event takes it off the Incoming list. */
  @Test
  public void realtimeClaimLeavesIncoming() throws Exception {
    HomeActivity home = HomeSteps.home();
    assertTrue(HomeSteps.showTab(home, 0).contains("Marcus Lee"));
    claimAsManager("9003");
    for (int i = 0; i < 10 && HomeSteps.texts(home).contains("Marcus Lee"); i++) {
      AppDriver.settle();
    }
    List<String> incoming = HomeSteps.texts(home);
    assertTrue(incoming.toString(), !incoming.contains("Marcus Lee") && incoming.contains("Priya Patel"));
  }

  /** Scrolling to the end of a Recents list longer than a page loads the next page below it. */
  @Test
  public void scrollingToTheEndLoadsNextPage() throws Exception {
    HomeActivity home = HomeSteps.home();
    HomeSteps.pick(home, "Summit Roofing", "Summit Gutters");
    HomeSteps.showTab(home, 2);
    RecyclerView list = home.findViewById(R.id.home_interaction_list);
    int shown = list.getAdapter().getItemCount();
    assertTrue(String.valueOf(shown), shown > 30);
    list.scrollBy(0, 100_000);
    AppDriver.settle();
    assertEquals(shown + 1, list.getAdapter().getItemCount()); // the second page's one lead
    list.scrollBy(0, 100_000);
    AppDriver.settle();
    assertTrue(HomeSteps.texts(home).toString(), HomeSteps.texts(home).contains("Gutter Lead 31"));
  }

  /** A user of the agency who is no agent of the company gets the no-access screen on the inbox's tabs. */
  @Test
  public void nonAgentGetsNoAccessScreen() throws Exception {
    HomeActivity home = HomeSteps.home("noaccess@example.com");
    TextView message = home.findViewById(R.id.home_message);
    assertTrue(message.isShown());
    assertTrue(message.getText().toString(), message.getText().toString().startsWith("You need permission to use"));
    assertTrue(message.getText().toString(), message.getText().toString().contains("Your Acme account does not have access"));
    assertTrue(!home.findViewById(R.id.home_filter_button).isEnabled());
  }
}
