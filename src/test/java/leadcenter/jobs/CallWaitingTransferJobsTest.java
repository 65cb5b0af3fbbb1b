package leadcenter.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;
import app.calls.CallManager;
import app.calls.CallState;
import app.calls.PrefStore;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrelin.leadcenter.R;
import com.renrelin.leadcenter.activities.ActiveCallActivity;
import com.renrelin.leadcenter.activities.ListActivity;
import com.renrelin.leadcenter.activities.TransferTypeActivity;
import com.renrelin.leadcenter.services.VoiceFirebaseMessagingService;
import com.twilio.voice.Call;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import leadcenter.start.AppDriver;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Call waiting: a second call rings while the agent is on a call, and the agent holds the first and answers it, or
 * declines it, or its caller hangs up. Transferring the answered call to another agent of its company through the
 * transfer list and the transfer type screen. The pushes come from Twilio through Firebase, which can't be had here, so the test delivers
 * them as Firebase does (VoiceFirebaseMessagingService.onMessageReceived); the calls are the stand-in's ringing calls
 * of Summit Plumbing: Tom Baker's (9102) and Wendy Cho's (9261).
 */
@RunWith(RobolectricTestRunner.class)
public class CallWaitingTransferJobsTest {
  private static final String TOM_BAKER = "CA91020000000000000000000000000001";
  private static final String WENDY_CHO = "CA92610000000000000000000000000001";
  // Twilio gives each call its own sid, and an invite can be answered once.
  private final String firstSid = String.format("CA26%030d", System.nanoTime());
  private final String secondSid = String.format("CA27%030d", System.nanoTime());
  private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

  @BeforeClass
  public static void startBackend() throws Exception {
    AppDriver.backend();
  }

  /** Delivers a Twilio voice push (a call or its cancel) for one of the stand-in's ringing calls, as Firebase does. */
  static void push(String type, String sid, String from, String callerNid) {
    Bundle data = new Bundle();
    data.putString("twi_message_type", type);
    data.putString("twi_call_sid", sid);
    data.putString("twi_from", from);
    data.putString("twi_to", "client:7101");
    data.putString("twi_params", "CompanyMid=co9Lm4&CallerNid=" + callerNid);
    data.putString("google.priority", "high");
    Robolectric.setupService(VoiceFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
  }

  /** Runs the app's own services started since the last call, as the system does, keeping one instance each. */
  void runServices() throws Exception {
    AppDriver.runServices(services);
    AppDriver.settle();
  }

  /**
   * Logs the agent in from the start, picks Summit Marketing / Summit Plumbing, and answers Tom Baker's call from the
   * call screen.
   */
  Activity answeredCall() throws Exception {
    Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    // A new process starts with no CallManager; Robolectric keeps statics between tests.
    CallManager.reset();
    Activity home = AppDriver.logIn(AppDriver.launch(), "agent@example.com", "Passw0rd!");
    HomeSteps.pick(home, "Agency", "Summit Marketing");
    HomeSteps.pick(home, "Company", "Summit Plumbing");
    while (HomeSteps.next() != null) {
      // the pickers' intents are handled above
    }
    // Summit Marketing has call waiting on: Home reads it from the agency's agent context.
    assertTrue(PrefStore.isCallWaitingEnabled());
    push("twilio.voice.call", firstSid, "+12125550166", TOM_BAKER);
    runServices();
    Activity call = AppDriver.follow(home);
    assertTrue(String.valueOf(call), call instanceof ActiveCallActivity);
    assertTrue(call.findViewById(R.id.a).isShown());
    call.findViewById(R.id.a).performClick();
    runServices();
    assertEquals(Call.State.CONNECTED, CallManager.peekInstance().activeCall.getState());
    return call;
  }

  /**
   * Pushes Wendy Cho's call while Tom Baker's is answered. The incoming-call service brings the call screen to the
   * front again; it is on top and single-top, so Android hands it the new intent.
   */
  void callWaiting(Activity call) throws Exception {
    push("twilio.voice.call", secondSid, "+12125550126", WENDY_CHO);
    runServices();
    Intent intent = HomeSteps.next();
    assertEquals(ActiveCallActivity.class.getName(), intent.getComponent().getClassName());
    ActivityController<? extends Activity> screen = AppDriver.controller(call);
    screen.pause().newIntent(intent).resume();
    AppDriver.settle();
  }

  static JsonObject interaction(String id) throws Exception {
    for (JsonElement e : AppDriver.backend().data().getAsJsonArray("interactions")) {
      if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
        return e.getAsJsonObject();
      }
    }
    throw new AssertionError("no interaction " + id);
  }

  static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  @Test
  public void agentHoldsTheCallAndAnswersTheWaitingOne() throws Exception {
    Activity call = answeredCall();
    callWaiting(call);
    List<String> shown = HomeSteps.texts(call);
    assertTrue(shown.toString(), shown.contains("Wendy Cho") && shown.contains("Hold & Answer"));
    HomeSteps.click(call, "Hold & Answer");
    runServices();
    CallManager calls = CallManager.peekInstance();
    assertEquals(secondSid, calls.activeCall.getSid());
    assertEquals(Call.State.CONNECTED, calls.activeCall.getState());
    assertEquals(CallState.ACTIVE, calls.getCallsById().get(secondSid).getState());
    // Tom Baker waits on hold, shown in the held-call banner.
    assertTrue(interaction("9102").get("held").getAsBoolean());
    assertEquals("active", interaction("9102").get("state").getAsString());
    assertEquals("Tom Baker", text(call, R.id.S3));
    // The answered call is not offered again once the invite queue is checked (a second later).
    Thread.sleep(1200);
    runServices();
    assertTrue(calls.getPendingInvites().isEmpty());
    assertEquals(null, HomeSteps.next());
  }

  @Test
  public void agentSwapsBetweenTheTwoCalls() throws Exception {
    // A phone, with its earpiece, so the re-joined call keeps its entry.
    Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
        .setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
    Activity call = answeredCall();
    callWaiting(call);
    HomeSteps.click(call, "Hold & Answer");
    runServices();
    assertTrue(interaction("9102").get("held").getAsBoolean());
    // The held call's banner and Swap show; each swap joins the held call again (it rings a second), holding the other.
    for (String held : new String[] {"9261", "9102"}) {
      assertEquals("On hold", text(call, R.id.R3));
      HomeSteps.click(call, "Swap");
      AppDriver.settle();
      Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      AppDriver.settle();
      assertTrue(interaction(held).get("held").getAsBoolean());
      assertFalse(interaction(held.equals("9102") ? "9261" : "9102").get("held").getAsBoolean());
      assertEquals(held.equals("9102") ? "Tom Baker" : "Wendy Cho", text(call, R.id.S3));
    }
    CallManager calls = CallManager.peekInstance();
    assertEquals(Call.State.CONNECTED, calls.activeCall.getState());
    assertEquals(CallState.ACTIVE, calls.getCallsById().get(calls.activeCall.getSid()).getState());
  }

  @Test
  public void agentDeclinesTheWaitingCall() throws Exception {
    Activity call = answeredCall();
    callWaiting(call);
    HomeSteps.click(call, "Decline");
    runServices();
    CallManager calls = CallManager.peekInstance();
    assertEquals(List.of(firstSid), List.copyOf(calls.getCallsById().keySet()));
    assertTrue(calls.getPendingInvites().isEmpty());
    assertEquals(Call.State.CONNECTED, calls.activeCall.getState());
    assertEquals(firstSid, calls.activeCall.getSid());
    assertFalse(call.isFinishing());
    assertTrue(HomeSteps.texts(call).toString(), HomeSteps.texts(call).contains("Tom Baker"));
  }

  @Test
  public void agentTransfersTheCallToAnotherAgent() throws Exception {
    Activity call = answeredCall();
    HomeSteps.click(call, "Transfer");
    Activity list = AppDriver.follow(call);
    assertTrue(String.valueOf(list), list instanceof ListActivity);
    HomeSteps.click(list, "Casey Nguyen");
    Activity type = AppDriver.follow(list);
    assertTrue(String.valueOf(type), type instanceof TransferTypeActivity);
    HomeSteps.click(type, "Blind transfer");
    AppDriver.settle();
    assertEquals("103", interaction("9102").get("agent_id").getAsString());
    // Twilio then moves the caller to Casey and ends the agent's leg: the host's part, done here.
    CallManager.peekInstance().activeCall.disconnect();
    AppDriver.settle();
    assertTrue(list.isFinishing());
    assertTrue(type.isFinishing());
    // The notice the next screen shows (Dialogs.showPendingNotice).
    assertEquals("The call was transferred to Casey Nguyen", PrefStore.getTransferredCallAlertMessage());
  }

  @Test
  public void waitingCallerHangsUpAndTheCallGoesOn() throws Exception {
    Activity call = answeredCall();
    callWaiting(call);
    push("twilio.voice.cancel", secondSid, "+12125550126", WENDY_CHO);
    runServices();
    CallManager calls = CallManager.peekInstance();
    assertEquals(List.of(firstSid), List.copyOf(calls.getCallsById().keySet()));
    assertTrue(calls.getPendingInvites().isEmpty());
    assertEquals(firstSid, calls.activeCall.getSid());
    assertEquals(Call.State.CONNECTED, calls.activeCall.getState());
    assertTrue(HomeSteps.texts(call).toString(), HomeSteps.texts(call).contains("Tom Baker"));
  }
}
