package leadcenter.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.google.gson.JsonObject;
import com.renrelin.leadcenter.activities.NoticeActivity;
import leadcenter.start.AppDriver;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An app older than the backend's minimum version (here one patch above the app's 1.17.0) is sent to the
 * forced-update notice when Home starts; back can't leave it, and its button opens the app's store listing.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest {
  @BeforeClass
  public static void startBackend() throws Exception {
    AppDriver.backend();
  }

  @Test
  public void outdatedAppShowsUpdateNotice() throws Exception {
    HomeSteps.home();
    JsonObject android = AppDriver.backend().data().getAsJsonObject("notice").getAsJsonObject("android");
    String minimum = android.get("min_version").getAsString();
    android.addProperty("min_version", "1.17.1");
    Activity screen;
    try {
      screen = AppDriver.launch();
    } finally {
      android.addProperty("min_version", minimum);
    }
    assertTrue(String.valueOf(screen), screen instanceof NoticeActivity);
    assertTrue(HomeSteps.texts(screen).contains(android.get("notice_msg").getAsString()));
    screen.onBackPressed();
    assertEquals(false, screen.isFinishing());
    HomeSteps.click(screen, "Update");
    Intent store = HomeSteps.next();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertEquals("https://play.google.com/store/apps/details?id=com.renrelin.leadcenter", store.getDataString());
  }
}
