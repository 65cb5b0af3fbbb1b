package leadcenter.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrelin.leadcenter.activities.HomeActivity;
import com.renrelin.leadcenter.activities.MainActivity;
import com.renrelin.leadcenter.services.IncomingCallNotificationService;
import com.renrelin.leadcenter.services.VoiceFirebaseMessagingService;
import leadcenter.start.AppDriver;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J33: push registration kept in sync with the backend; J38: the app opened from a push that is no call. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
  @BeforeClass
  public static void startBackend() throws Exception {
    AppDriver.backend();
  }

  static String alertTypeOf(String userId) throws Exception {
    for (JsonElement e : AppDriver.backend().data().getAsJsonArray("alerts")) {
      JsonObject alert = e.getAsJsonObject();
      if (alert.get("user_id").getAsString().equals(userId) && alert.get("agency_id").getAsString().equals("1")) {
        return alert.get("alert_type").getAsString();
      }
    }
    return null;
  }

  /**
   * J33: on the first start with an agency and company the token FCM issued is registered for the user and the
   * default alert is saved.
   */
  @Test
  public void firstStartRegistersTokenAndDefaultAlert() throws Exception {
    SettingsJobsTest.issueFcmToken("fcm-token-j33-first");
    Activity home = AppDriver.logIn(AppDriver.launch(), "manager@example.com", "Passw0rd!");
    HomeSteps.pick(home, "Agency", "Summit Marketing");
    HomeSteps.pick(home, "Company", "Summit Roofing");
    assertEquals("active", SettingsJobsTest.stored("device_tokens", "token", "fcm-token-j33-first").get("state").getAsString());
    assertEquals("105", SettingsJobsTest.stored("device_tokens", "token", "fcm-token-j33-first").get("user_id").getAsString());
    assertEquals("missed_and_vm", alertTypeOf("105"));
  }

  /** J38: a push naming a text (sms_id) is no call, so nothing rings; its notification's tap opens the app at Home. */
  @Test
  public void textPushOpensHome() throws Exception {
    AppDriver.logIn(AppDriver.launch(), "agent@example.com", "Passw0rd!");
    SettingsJobsTest.drainStarted();
    Robolectric.setupService(VoiceFirebaseMessagingService.class)
        .onMessageReceived(new RemoteMessage.Builder("100000000000@fcm.googleapis.com").addData("sms_id", "9003").build());
    AppDriver.settle();
    for (Intent started; (started = SettingsJobsTest.shadowApp().getNextStartedService()) != null; ) {
      assertNotEquals(IncomingCallNotificationService.class.getName(), started.getComponent().getClassName());
    }
    assertNull(SettingsJobsTest.shadowApp().getNextStartedActivity());

    Intent tap = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("sms_id", "9003");
    assertEquals(HomeActivity.class, AppDriver.follow(AppDriver.start(tap)).getClass());
  }
}
