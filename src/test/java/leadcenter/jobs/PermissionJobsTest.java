package leadcenter.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import app.calls.PermissionManager;
import app.calls.PermissionType;
import app.calls.PrefStore;
import com.renrelin.leadcenter.R;
import com.renrelin.leadcenter.activities.HomeActivity;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import leadcenter.start.AppDriver;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Runtime permissions. */
@RunWith(RobolectricTestRunner.class)
public class PermissionJobsTest {
  @BeforeClass
  public static void startBackend() throws Exception {
    AppDriver.backend();
  }

  /** A new process: no prompt chain left running by another test (PermissionManager keeps it in a static). */
  @Before
  @After
  public void newProcess() throws Exception {
    Field inProgress = PermissionManager.class.getDeclaredField("requestInProgress");
    inProgress.setAccessible(true);
    inProgress.setBoolean(null, false);
  }

  static DialogFragment overviewOf(HomeActivity home) {
    return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("PermissionsOverviewDialogFragment");
  }

  /**
   * The first Home with a company shows the overview; its button brings Android's request, whose answer
   * records both request dates and closes the overview.
   */
  @Test
  public void overviewAsksAndroidForPermissions() throws Exception {
    HomeActivity home = HomeSteps.home();
    if (overviewOf(home) == null) {
      // Home came back from the pickers without resuming: its next start, with the company, shows it.
      SettingsJobsTest.drainStarted();
      home = (HomeActivity) AppDriver.launch();
    }
    DialogFragment overview = overviewOf(home);
    View button = overview.requireView().findViewById(R.id.b4);
    assertTrue(button.isShown() && button.getWidth() > 200);
    assertTrue(PrefStore.isMicPermissionRequestDateUnset());

    button.performClick();
    AppDriver.settle();
    ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
    assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
    int[] denied = new int[request.requestedPermissions.length];
    Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
    home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
    AppDriver.settle();
    assertFalse(PrefStore.isMicPermissionRequestDateUnset());
    assertFalse(PrefStore.isNotificationPermissionRequestDateUnset());
    assertNull(overviewOf(home));
  }

  /**
   * A denied permission is asked for again on Home's start once seven days have passed since the last request;
   * the prompt leads to the app's settings.
   */
  @Test
  public void deniedPermissionAskedAgainAfterSevenDays() throws Exception {
    AppDriver.logIn(AppDriver.launch(), "agent@example.com", "Passw0rd!");
    long day = 24L * 60 * 60 * 1000;
    PrefStore.setPermissionRequestDate(PermissionType.MICROPHONE, System.currentTimeMillis() - 6 * day);
    PrefStore.setPermissionRequestDate(PermissionType.NOTIFICATION, System.currentTimeMillis() - 6 * day);
    requestedAt(System.currentTimeMillis() - 6 * day);
    ShadowDialog.reset();
    SettingsJobsTest.drainStarted();
    AppDriver.launch();
    assertNull(ShadowDialog.getLatestDialog());

    requestedAt(System.currentTimeMillis() - 8 * day);
    SettingsJobsTest.drainStarted();
    AppDriver.launch();
    AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
    List<String> texts = AppDriver.texts(prompt.getWindow().getDecorView());
    assertTrue(texts.toString(), texts.contains(RuntimeEnvironment.getApplication().getString(R.string.B0)));
    SettingsJobsTest.drainStarted();
    prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppDriver.settle();
    Intent settings = SettingsJobsTest.shadowApp().getNextStartedActivity();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    assertEquals("package:com.renrelin.leadcenter", settings.getDataString());
  }

  /** Time passes: Home's last request of both permissions, which the seven-day rule reads, was at this time. */
  private static void requestedAt(long time) {
    RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit()
        .putLong("MicPermissionRequestedAt", time).putLong("NotificationPermissionRequestedAt", time).commit();
  }
}
