package leadcenter.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.lifecycle.ViewModelProvider;
import app.calls.PrefStore;
import com.renrelin.leadcenter.R;
import com.renrelin.leadcenter.activities.HomeActivity;
import com.renrelin.leadcenter.activities.LoginActivity;
import com.renrelin.leadcenter.activities.TwoFactorActivity;
import com.renrelin.leadcenter.mvvm.ui.viewmodel.HomeViewModel;
import leadcenter.start.AppDriver;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Launch and route, log in, two-factor code, session check, log out; each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {
  private static final String PASSWORD = "Passw0rd!";

  @BeforeClass
  public static void startBackend() throws Exception {
    AppDriver.backend();
  }

  private static SharedPreferences prefs() {
    return RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
  }

  /** Logged out the start opens Login; with a stored session it connects (push channel) and opens Home. */
  @Test
  public void launchRoutesBySession() throws Exception {
    Activity login = AppDriver.launch();
    assertTrue(login instanceof LoginActivity);
    AppDriver.logIn(login, "manager@example.com", PASSWORD);

    NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    notifications.deleteNotificationChannel("notification-channel-fcm-messages");
    Activity home = AppDriver.launch();
    assertTrue(home instanceof HomeActivity);
    assertNotNull(notifications.getNotificationChannel("notification-channel-fcm-messages"));
  }

  /** Good credentials with remember me store the token, user and email, and open Home. */
  @Test
  public void logInOpensHomeAndRemembersEmail() throws Exception {
    Activity login = AppDriver.launch();
    ((CheckBox) login.findViewById(R.id.login_remember_me)).setChecked(true);
    Activity home = AppDriver.logIn(login, "agent@example.com", PASSWORD);

    assertTrue(home instanceof HomeActivity);
    assertTrue(login.isFinishing());
    assertEquals(40, prefs().getString("ApiToken", "").length());
    assertEquals("101", prefs().getString("UserId", ""));
    assertEquals("agent@example.com", prefs().getString("UserEmail", ""));
  }

  /** A wrong password tells the attempts left and keeps the form as the user left it. */
  @Test
  public void wrongPasswordTellsAttemptsLeft() throws Exception {
    Activity login = AppDriver.launch();
    CheckBox rememberMe = login.findViewById(R.id.login_remember_me);
    rememberMe.setChecked(true);
    assertSame(login, AppDriver.logIn(login, "nobody-j2@example.com", "wrong"));

    TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
    assertEquals("Invalid email or password. 4 attempts left.", message.getText().toString());
    assertTrue(rememberMe.isChecked());
  }

  /** A user who needs a code gets the code screen; resend asks again; the six-character code logs in. */
  @Test
  public void twoFactorCodeLogsIn() throws Exception {
    Activity login = AppDriver.launch();
    Activity code = AppDriver.logIn(login, "secure@example.com", PASSWORD);
    assertTrue(code instanceof TwoFactorActivity);
    TextView label = code.findViewById(R.id.V3);
    assertEquals(code.getString(R.string.two_factor_sms_prompt), label.getText().toString());

    code.findViewById(R.id.W3).performClick();
    AppDriver.settle();
    assertEquals(code.getString(R.string.two_factor_code_resent), label.getText().toString());

    ((EditText) code.findViewById(R.id.U3)).setText("246810");
    code.findViewById(R.id.Y4).performClick();
    ShadowActivity shadow = Shadows.shadowOf(code);
    Shadows.shadowOf(login).receiveResult(code.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    Activity home = AppDriver.follow(login);
    assertTrue(home instanceof HomeActivity);
    assertEquals("102", prefs().getString("UserId", ""));
  }

  /** A stored session that is no longer valid is signed out when a call-bar screen starts. */
  @Test
  public void invalidSessionIsSignedOut() throws Exception {
    AppDriver.logIn(AppDriver.launch(), "agent@example.com", PASSWORD);
    prefs().edit().putString("LastLoggedInVersion", "").commit();

    AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    assertEquals("", prefs().getString("ApiToken", "x"));
    assertEquals("", prefs().getString("UserEmail", "x"));
    assertTrue(AppDriver.launch() instanceof LoginActivity);
  }

  /**
   * Log out as far as the code joins it (no screen calls it): the Twilio unregistration lets logout go on, and
   * with notifications off the device's push token is unregistered at the backend.
   */
  @Test
  public void logOutUnregistersPush() throws Exception {
    Activity home = AppDriver.logIn(AppDriver.launch(), "agent@example.com", PASSWORD);
    HomeViewModel model = new ViewModelProvider((HomeActivity) home).get(HomeViewModel.class);
    boolean[] done = new boolean[1];
    model.registerPushHandler(() -> done[0] = true);
    assertTrue(done[0]);

    // The token Google Play services would have handed over, then registered by the app.
    PrefStore.setUnregisteredPushFcmToken("fcm-token-j5");
    model.unregisterPush();
    AppDriver.settle();
    assertEquals("fcm-token-j5", PrefStore.getRegisteredPushFcmToken());

    NotificationManager notifications = home.getSystemService(NotificationManager.class);
    Shadows.shadowOf(notifications).setNotificationsEnabled(false);
    model.unregisterPush();
    AppDriver.settle();
    assertEquals("", PrefStore.getRegisteredPushFcmToken());
    assertEquals("fcm-token-j5", PrefStore.getUnregisteredPushFcmToken());
  }
}
