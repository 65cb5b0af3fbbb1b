package leadcenter.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Switch;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrelin.leadcenter.R;
import com.renrelin.leadcenter.activities.HomeActivity;
import com.renrelin.leadcenter.activities.NotificationsActivity;
import com.renrelin.leadcenter.activities.SettingsActivity;
import java.lang.reflect.Method;
import leadcenter.start.AppDriver;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

/** Settings, legal and support links, the version; notification settings: the switches and the device token. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
  @BeforeClass
  public static void startBackend() throws Exception {
    AppDriver.backend();
  }

  static ShadowApplication shadowApp() {
    return Shadows.shadowOf(RuntimeEnvironment.getApplication());
  }

  /** Forgets the activities started so far, so that the next one found is the one a click starts. */
  static void drainStarted() {
    while (shadowApp().getNextStartedActivity() != null) {}
  }

  /** Clicks the view and returns what it started, or null. */
  static Intent click(Activity from, int id) {
    drainStarted();
    from.findViewById(id).performClick();
    AppDriver.settle();
    return shadowApp().getNextStartedActivity();
  }

  static Activity open(Activity from, int id) {
    return AppDriver.start(click(from, id));
  }

  /**
   * The host's part of a push token: Firebase's token store holds the token FCM issued for this app (the sender
   * of google_services.xml), as Google Play services leaves it; FirebaseMessaging.getToken() then answers with it.
   */
  static void issueFcmToken(String token) throws Exception {
    AppDriver.installProviders();
    Context context = FirebaseApp.getInstance().getApplicationContext();
    String version = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
    // The store FirebaseMessaging reads (kept in a static field, like the process it stands for).
    Method getStore = FirebaseMessaging.class.getDeclaredMethod("getStore", Context.class);
    getStore.setAccessible(true);
    Object store = getStore.invoke(null, context);
    Method saveToken = store.getClass().getDeclaredMethod("saveToken", String.class, String.class, String.class, String.class);
    saveToken.setAccessible(true);
    saveToken.invoke(store, "", context.getString(R.string.gcm_defaultSenderId), token, version);
  }

  static JsonObject stored(String list, String key, String value) throws Exception {
    for (JsonElement e : AppDriver.backend().data().getAsJsonArray(list)) {
      if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
        return e.getAsJsonObject();
      }
    }
    throw new AssertionError("no " + value + " in " + list);
  }

  /** Home's drawer opens Settings, which shows the version and opens the privacy and legal pages; Support its page. */
  @Test
  public void settingsShowVersionAndOpenPages() throws Exception {
    Activity home = AppDriver.logIn(AppDriver.launch(), "agent@example.com", "Passw0rd!");
    assertEquals("https://support.acme.example/hc/en-us", click(home, R.id.drawer_support_button).getDataString());
    Activity settings = open(home, R.id.drawer_settings_button);
    assertTrue(settings instanceof SettingsActivity);
    assertTrue(HomeSteps.texts(settings).toString(), HomeSteps.texts(settings).contains("version 1.17.0 (495)"));
    assertEquals("https://www.leadapp.example/privacy", click(settings, R.id.q4).getDataString());
    assertEquals("https://www.leadapp.example/legal", click(settings, R.id.l6).getDataString());
  }

  /**
   * The first visit turns every alert on; a switch saves the alert on the backend (both call switches off is
   * "missed_and_vm" without calls; the text switch is the alert for unclaimed texts); the master switch disables the
   * device token and every alert, then registers the token again.
   */
  @Test
  public void notificationSwitchesSaveAlertAndToken() throws Exception {
    issueFcmToken("fcm-token-j32");
    HomeActivity home = HomeSteps.home();
    Activity notifications = open(open(home, R.id.drawer_settings_button), R.id.L3);
    assertTrue(notifications instanceof NotificationsActivity);
    Switch master = notifications.findViewById(R.id.z);
    Switch missed = notifications.findViewById(R.id.q3);
    assertTrue(master.isChecked() && missed.isChecked());
    assertEquals("active", stored("device_tokens", "token", "fcm-token-j32").get("state").getAsString());

    click(notifications, R.id.p3);
    assertFalse(missed.isChecked());
    assertEquals("vm_only", stored("alerts", "id", "801").get("alert_type").getAsString());
    click(notifications, R.id.n7);
    assertEquals("missed_and_vm", stored("alerts", "id", "801").get("alert_type").getAsString());
    assertFalse(stored("alerts", "id", "801").get("call_enabled").getAsBoolean());
    click(notifications, R.id.I2);
    JsonObject smsAlerts = stored("alerts", "id", "801").getAsJsonObject("config").getAsJsonObject("lead_center_filters")
        .getAsJsonObject("sms_alert_type");
    assertFalse(smsAlerts.get("unclaimed").getAsBoolean());
    assertTrue(smsAlerts.get("claimed").getAsBoolean() && stored("alerts", "id", "801").get("sms_enabled").getAsBoolean());

    click(notifications, R.id.L3);
    assertFalse(master.isChecked());
    assertEquals("disabled", stored("device_tokens", "token", "fcm-token-j32").get("state").getAsString());
    assertFalse(stored("alerts", "id", "801").get("sms_enabled").getAsBoolean());

    click(notifications, R.id.L3);
    assertTrue(master.isChecked());
    assertEquals("active", stored("device_tokens", "token", "fcm-token-j32").get("state").getAsString());
  }

  /** When the user has blocked the app's notifications in the system, the settings disable the registered token. */
  @Test
  public void blockedNotificationsDisableToken() throws Exception {
    issueFcmToken("fcm-token-j32-blocked");
    HomeActivity home = HomeSteps.home();
    assertEquals("active", stored("device_tokens", "token", "fcm-token-j32-blocked").get("state").getAsString());
    home.getSystemService(NotificationManager.class).deleteNotificationChannel("notification-channel-fcm-messages");

    Activity notifications = open(open(home, R.id.drawer_settings_button), R.id.L3);
    assertFalse(((Switch) notifications.findViewById(R.id.z)).isChecked());
    assertEquals("disabled", stored("device_tokens", "token", "fcm-token-j32-blocked").get("state").getAsString());
  }
}
