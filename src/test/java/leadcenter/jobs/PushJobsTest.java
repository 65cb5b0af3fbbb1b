package leadcenter.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.TextView;
import app.calls.PrefStore;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrelin.leadcenter.R;
import com.renrelin.leadcenter.activities.HomeActivity;
import com.renrelin.leadcenter.activities.MainActivity;
import com.renrelin.leadcenter.services.IncomingCallNotificationService;
import com.renrelin.leadcenter.services.VoiceFirebaseMessagingService;
import com.twilio.voice.Voice;
import leadcenter.start.AppDriver;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

/** Push registration kept in sync with the backend; the app opened from a push that is no call. */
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
   * On the first start with an agency and company the token FCM issued is registered for the user and the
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
    assertTrue(PrefStore.getTwilioToken().length() > 0);
    assertEquals(PrefStore.getTwilioToken(), Voice.registeredAccessToken("fcm-token-j33-first"));
  }

  /**
   * A token FCM renews while the app runs reaches the backend as the device token, and Twilio Voice with a
   * fresh access token.
   */
  @Test
  public void newTokenReachesBackendAndVoice() throws Exception {
    SettingsJobsTest.issueFcmToken("fcm-token-j33-old");
    HomeSteps.home();
    SettingsJobsTest.issueFcmToken("fcm-token-j33-new");
    Robolectric.setupService(VoiceFirebaseMessagingService.class).onNewToken("fcm-token-j33-new");
    AppDriver.settle();
    assertEquals("active", SettingsJobsTest.stored("device_tokens", "token", "fcm-token-j33-new").get("state").getAsString());
    assertTrue(PrefStore.getTwilioToken().length() > 0);
    assertEquals(PrefStore.getTwilioToken(), Voice.registeredAccessToken("fcm-token-j33-new"));
  }

  /**
   * A push for a text (sms_id) is no call, so nothing rings; the tap on its notification opens the app at
   * Home for the agency and company it names.
   */
  @Test
  public void textPushOpensHomeOfItsCompany() throws Exception {
    SettingsJobsTest.issueFcmToken("fcm-token-j38");
    HomeSteps.home();
    SettingsJobsTest.drainStarted();
    Robolectric.setupService(VoiceFirebaseMessagingService.class)
        .onMessageReceived(new RemoteMessage.Builder("100000000000@fcm.googleapis.com").addData("sms_id", "9003").build());
    AppDriver.settle();
    for (Intent started; (started = SettingsJobsTest.shadowApp().getNextStartedService()) != null; ) {
      assertNotEquals(IncomingCallNotificationService.class.getName(), started.getComponent().getClassName());
    }
    assertNull(SettingsJobsTest.shadowApp().getNextStartedActivity());

    Activity home = AppDriver.follow(AppDriver.start(tap("sms_id", "9003")));
    assertEquals(HomeActivity.class, home.getClass());
    assertEquals("Summit Plumbing", ((TextView) home.findViewById(R.id.drawer_company_name)).getText().toString());
  }

  /** The launcher intent a tapped notification carries: the push's data as extras. */
  static Intent tap(String key, String id) {
    return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(key, id)
        .putExtra("agency_id", "1").putExtra("company_id", "12").putExtra("company_mid", "co9Lm4");
  }

  /** The push's type picks the tab of the running Home: a call the recents, a text the dashboard. */
  @Test
  public void pushTypePicksTabOfRunningHome() throws Exception {
    SettingsJobsTest.issueFcmToken("fcm-token-j38-tab");
    // A user of the dashboard (not agent only), whom no other test here brings to Home.
    HomeActivity home = HomeSteps.home("supervisor@example.com");
    TabLayout tabs = home.findViewById(R.id.home_tabs);
    assertEquals(0, tabs.getSelectedTabPosition());
    deliver(home, tap("call_id", "9001"));
    assertEquals("Recents", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
    assertEquals("Summit Plumbing", ((TextView) home.findViewById(R.id.drawer_company_name)).getText().toString());
    deliver(home, tap("sms_id", "9003"));
    assertEquals(0, tabs.getSelectedTabPosition());
  }

  /** Opens the launcher as the tap does; Android hands the Home it starts (single top) to the running Home. */
  static void deliver(Activity home, Intent tap) {
    SettingsJobsTest.drainStarted();
    AppDriver.start(tap);
    AppDriver.settle();
    Intent toHome = SettingsJobsTest.shadowApp().getNextStartedActivity();
    assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());
    Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
    instrumentation.callActivityOnPause(home);
    instrumentation.callActivityOnNewIntent(home, toHome);
    instrumentation.callActivityOnResume(home);
    AppDriver.settle();
  }
}
