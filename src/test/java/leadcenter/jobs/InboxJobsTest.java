package leadcenter.jobs;

import static org.junit.Assert.assertTrue;

import com.google.android.material.tabs.TabLayout;
import com.renrelin.leadcenter.activities.HomeActivity;
import java.util.ArrayList;
import java.util.List;
import leadcenter.start.AppDriver;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J9: the inbox's Incoming, Active and Recents tabs list the company's interactions from the backend. */
@RunWith(RobolectricTestRunner.class)
public class InboxJobsTest {
  @BeforeClass
  public static void startBackend() throws Exception {
    AppDriver.backend();
  }

  private static List<String> showTab(HomeActivity home, int index) {
    List<TabLayout> tabs = new ArrayList<>();
    AppDriver.collect(home.getWindow().getDecorView(), TabLayout.class, tabs);
    tabs.get(0).getTabAt(index).select();
    AppDriver.settle();
    return HomeSteps.texts(home);
  }

  @Test
  public void tabsListInteractions() throws Exception {
    HomeActivity home = HomeSteps.home();
    List<String> incoming = showTab(home, 0);
    assertTrue(incoming.toString(), incoming.contains("Priya Patel") && !incoming.contains("Jane Cooper"));
    List<String> active = showTab(home, 1);
    assertTrue(active.toString(), active.contains("Talking with Avery Stone") && !active.contains("Priya Patel"));
    List<String> recents = showTab(home, 2);
    assertTrue(recents.toString(), recents.contains("Jane Cooper") && !recents.contains("Priya Patel"));
  }
}
