/*
 * A Robolectric test that signs a manager in with HomeSteps and reads the dashboard Home shows
 * once the company is picked. It checks that the two call counts are positive whole numbers, and
 * that a contact name and a lead-source line are among the screen's texts.
 */
package leadcenter.jobs;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.renrelin.leadcenter.R;
import com.renrelin.leadcenter.activities.HomeActivity;
import java.util.List;
import leadcenter.start.AppDriver;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A manager who picks a company sees its dashboard computed from the backend's data at once. */
@RunWith(RobolectricTestRunner.class)
public class DashboardJobsTest {
  @BeforeClass
  public static void startBackend() throws Exception {
    AppDriver.backend();
  }

  @Test
  public void dashboardShowsCompanyFigures() throws Exception {
    HomeActivity home = HomeSteps.home("manager@example.com");
    String total = ((TextView) home.findViewById(R.id.total_calls_count)).getText().toString();
    String first = ((TextView) home.findViewById(R.id.first_time_callers_count)).getText().toString();
    // A blank count, "0" or a leading zero fails the match; the message carries both values.
    assertTrue(total + " / " + first, total.matches("[1-9][0-9]*") && first.matches("[1-9][0-9]*"));
    List<String> texts = HomeSteps.texts(home);
    // Any text that starts with "Google Ads " passes, whatever figure follows it.
    assertTrue(texts.toString(), texts.contains("Jane Cooper") && texts.stream().anyMatch(t -> t.startsWith("Google Ads ")));
  }
}
