package leadcenter.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.CompoundButton;
import androidx.appcompat.app.AlertDialog;
import com.renrelin.leadcenter.activities.DetailsActivity;
import com.renrelin.leadcenter.activities.TagsActivity;
import java.util.ArrayList;
import java.util.List;
import leadcenter.start.AppDriver;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** J21: tag an interaction in TagsActivity, then remove the tag inline on the details screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TagJobsTest {
  @BeforeClass
  public static void startBackend() throws Exception {
    AppDriver.backend();
  }

  @Test
  public void tagIsAddedThenRemovedInline() throws Exception {
    DetailsActivity details = LeadDetailsJobsTest.openFromInbox("Recents", "(512) 555-0144");
    HomeSteps.click(details, "Add tag");
    ShadowActivity shadow = Shadows.shadowOf(details);
    ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
    Activity tags = LeadDetailsJobsTest.layOut(AppDriver.start(forResult.intent));
    assertTrue(String.valueOf(tags), tags instanceof TagsActivity);
    AppDriver.settle();
    LeadDetailsJobsTest.layOut(tags);
    HomeSteps.click(tags, "Booked");
    List<Button> buttons = new ArrayList<>();
    AppDriver.collect(tags.getWindow().getDecorView(), Button.class, buttons);
    for (Button button : buttons) {
      if (button.isShown() && !(button instanceof CompoundButton)) {
        button.performClick();
      }
    }
    AppDriver.settle();
    assertTrue(tags.isFinishing());
    shadow.receiveResult(forResult.intent, Shadows.shadowOf(tags).getResultCode(), null);
    AppDriver.settle();
    LeadDetailsJobsTest.layOut(details);
    assertTrue(HomeSteps.texts(details).toString(), HomeSteps.texts(details).contains("Booked"));

    HomeSteps.click(details, "Booked");
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppDriver.settle();
    LeadDetailsJobsTest.layOut(details);
    assertFalse(HomeSteps.texts(details).toString(), HomeSteps.texts(details).contains("Booked"));
  }
}
