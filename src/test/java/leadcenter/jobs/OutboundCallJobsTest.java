package leadcenter.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;
import app.calls.CallManager;
import app.calls.PrefStore;
import com.renrelin.leadcenter.R;
import com.renrelin.leadcenter.activities.ActiveCallActivity;
import com.twilio.voice.Call;
import java.util.concurrent.TimeUnit;
import leadcenter.start.AppDriver;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** J28: the agent places a call from Home's dialer with the company's caller ID; the call screen connects it. */
@RunWith(RobolectricTestRunner.class)
public class OutboundCallJobsTest {
  @BeforeClass
  public static void startBackend() throws Exception {
    AppDriver.backend();
  }

  @Test
  public void agentPlacesACallFromTheDialer() throws Exception {
    // A new process starts with no CallManager; Robolectric keeps statics between tests.
    CallManager.reset();
    Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    Activity dialer = HomeSteps.open(HomeSteps.home(), "Call");
    ((EditText) dialer.findViewById(R.id.dialer_number)).setText("(512) 555-0190");
    dialer.findViewById(R.id.dialer_call_button).performClick();
    Activity call = AppDriver.follow(dialer);
    // The callee answers after ringing a second.
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    assertTrue(call instanceof ActiveCallActivity);
    assertEquals(Call.State.CONNECTED, CallManager.peekInstance().activeCall.getState());
    assertEquals("+15125550190", PrefStore.getActiveCallTo());
    assertEquals("+15125550100", PrefStore.getActiveCallFromNumber());
  }
}
