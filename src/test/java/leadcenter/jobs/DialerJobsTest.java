/*
 * A Robolectric test, using native graphics, that goes from Home's "Text" to the dialer, types a
 * number and a message, and sends it. It checks that the conversation's details screen then opens
 * with the sent message among its texts. Each screen is reached by following the activity the
 * previous click started, so any earlier starts must be cleared first.
 */
package leadcenter.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.ui.binding.MenuListBinding;
import com.renrelin.leadcenter.R;
import com.renrelin.leadcenter.activities.DetailsActivity;
import com.renrelin.leadcenter.activities.DialerActivity;
import android.widget.EditText;
import leadcenter.start.AppDriver;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/** The dialer's new text to a number, from Home's "Text". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialerJobsTest {
  @BeforeClass
  public static void startBackend() throws Exception {
    AppDriver.backend();
  }

  @Test
  public void newTextToANumberOpensItsConversation() throws Exception {
    Activity home = HomeSteps.home();
    // Every queued start is drained here, so the follow after the click below returns the dialer
    // and not an earlier screen.
    while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
      // The lists the drawer started are done with.
    }
    HomeSteps.click(home, "Text");
    Activity dialer = AppDriver.follow(home);
    assertTrue(String.valueOf(dialer), dialer instanceof DialerActivity);
    ((EditText) dialer.findViewById(R.id.dialer_number)).setText("(512) 555-0177");
    // The message field is reached through the input view's MenuListBinding, not through its own
    // id.
    MenuListBinding.bind(dialer.findViewById(R.id.dialer_sms_input)).menuInput.setText("Your estimate is ready.");
    HomeSteps.click(dialer, "Send");
    // The started details screen goes through LeadDetailsJobsTest.layOut before its texts are
    // read.
    Activity details = LeadDetailsJobsTest.layOut(AppDriver.follow(dialer));
    assertTrue(String.valueOf(details), details instanceof DetailsActivity);
    assertTrue(HomeSteps.texts(details).toString(), HomeSteps.texts(details).contains("Your estimate is ready."));
  }
}
