package leadcenter.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.os.Bundle;
import android.widget.TextView;
import app.calls.CallManager;
import app.calls.CallState;
import app.calls.PrefStore;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.twilio.voice.Call;
import com.renrelin.leadcenter.R;
import com.renrelin.leadcenter.activities.ActiveCallActivity;
import com.renrelin.leadcenter.services.VoiceFirebaseMessagingService;
import java.util.ArrayList;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * An incoming call push shown on the call screen, answering or declining it there (or the microphone prompt),
 * the caller cancelling before the answer, muting the answered call. The push comes from Twilio through
 * Firebase, which can't be had here, so the test delivers it as Firebase does, through
 * VoiceFirebaseMessagingService.onMessageReceived; the call is one the backend stand-in holds as ringing (9102).
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallJobsTest {
  // Twilio gives each call its own sid, and an invite can be answered once.
  private final String callSid = String.format("CA14%030d", System.nanoTime());
  private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

  @BeforeClass
  public static void startBackend() throws Exception {
    AppDriver.backend();
  }

  /** Logs the agent in and returns Home, with the microphone allowed. */
  static Activity home() throws Exception {
    Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    return homeWithoutMicrophone();
  }

  static Activity homeWithoutMicrophone() throws Exception {
    // A new process starts with no CallManager; Robolectric keeps statics between tests.
    CallManager.reset();
    AppDriver.logIn(AppDriver.launch(), "agent@example.com", "Passw0rd!");
    return AppDriver.launch();
  }

  /** Delivers a Twilio voice push for the stand-in's ringing call, as Firebase does. */
  static void push(String type, String sid) {
    Bundle data = new Bundle();
    data.putString("twi_message_type", type);
    data.putString("twi_call_sid", sid);
    data.putString("twi_from", "+12125550166");
    data.putString("twi_to", "client:7101");
    data.putString("twi_params", "CompanyMid=co9Lm4&CallerNid=CA91020000000000000000000000000001");
    data.putString("google.priority", "high");
    Robolectric.setupService(VoiceFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
  }

  /** Runs the app's own services started since the last call, as the system does, keeping one instance each. */
  void runServices() throws Exception {
    AppDriver.runServices(services);
  }

  static List<String> texts(Activity activity) {
    List<TextView> views = new ArrayList<>();
    AppDriver.collect(activity.getWindow().getDecorView(), TextView.class, views);
    List<String> out = new ArrayList<>();
    for (TextView view : views) {
      out.add(view.getText().toString());
    }
    return out;
  }

  /** Pushes the ringing call and follows Home to the call screen the incoming-call service opens. */
  Activity ringing() throws Exception {
    Activity home = home();
    push("twilio.voice.call", callSid);
    runServices();
    return AppDriver.follow(home);
  }

  @Test
  public void incomingCallPushOpensTheCallScreen() throws Exception {
    Activity call = ringing();
    assertTrue(call instanceof ActiveCallActivity);
    assertTrue(CallManager.peekInstance().getCallsById().containsKey(callSid));
    // The screen shows the caller the backend knows by the call's CallerNid, with the answer button.
    List<String> shown = AppDriver.texts(call.getWindow().getDecorView());
    assertTrue(shown.toString(), shown.contains("Incoming call") && shown.contains("Tom Baker"));
    assertTrue(call.findViewById(R.id.a).isShown());
  }

  @Test
  public void callerCancelsBeforeTheAnswer() throws Exception {
    Activity call = ringing();
    push("twilio.voice.cancel", callSid);
    runServices();
    AppDriver.settle();
    assertTrue(CallManager.peekInstance().getCallsById().isEmpty());
    assertTrue(CallManager.peekInstance().getPendingInvites().isEmpty());
    assertTrue(call.isFinishing());
  }

  @Test
  public void agentDeclinesFromTheCallScreen() throws Exception {
    Activity call = ringing();
    call.findViewById(R.id.k1).performClick();
    runServices();
    AppDriver.settle();
    assertTrue(CallManager.peekInstance().getCallsById().isEmpty());
    assertTrue(CallManager.peekInstance().getPendingInvites().isEmpty());
    assertTrue(call.isFinishing());
  }

  @Test
  public void agentAnswersFromTheCallScreen() throws Exception {
    Activity call = ringing();
    call.findViewById(R.id.a).performClick();
    runServices();
    AppDriver.settle();
    CallManager calls = CallManager.peekInstance();
    assertEquals(Call.State.CONNECTED, calls.activeCall.getState());
    assertEquals(CallState.ACTIVE, calls.getCallsById().get(callSid).getState());
  }

  @Test
  public void agentMutesTheAnsweredCall() throws Exception {
    Activity call = ringing();
    call.findViewById(R.id.a).performClick();
    runServices();
    AppDriver.settle();
    call.findViewById(R.id.z3).performClick();
    assertTrue(CallManager.peekInstance().activeCall.isMuted());
  }

  @Test
  public void incomingCallWithoutMicrophoneShowsThePermissionPrompt() throws Exception {
    Activity home = homeWithoutMicrophone();
    push("twilio.voice.call", callSid);
    AppDriver.settle();
    Dialog prompt = ShadowDialog.getLatestDialog();
    assertTrue(prompt != null && prompt.isShowing());
    assertTrue(AppDriver.texts(prompt.getWindow().getDecorView()).contains(home.getString(R.string.B0)));
  }

  @Test
  public void secondCallIsRejectedWithCallWaitingOff() throws Exception {
    // The agency has call waiting off (the backend's setting, restored after); the agent answers a first call.
    JsonObject agency = AppDriver.backend().data().getAsJsonArray("agencies").get(0).getAsJsonObject();
    agency.addProperty("call_waiting", false);
    try {
      Activity call = ringing();
      assertFalse(PrefStore.isCallWaitingEnabled());
      assertTrue(call.findViewById(R.id.a).isShown());
      call.findViewById(R.id.a).performClick();
      runServices();
      AppDriver.settle();
      push("twilio.voice.call", callSid + "2");
      runServices();
      AppDriver.settle();
    } finally {
      agency.addProperty("call_waiting", true);
    }
    // The second call is rejected: nothing tracked, no screen or notification for it.
    assertEquals(List.of(callSid), List.copyOf(CallManager.peekInstance().getCallsById().keySet()));
    assertTrue(CallManager.peekInstance().getPendingInvites().isEmpty());
    assertEquals(null, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
  }

  @Test
  public void thirdCallIsRejectedWithCallWaitingOn() throws Exception {
    home();
    PrefStore.setCallWaitingEnabled(true);
    push("twilio.voice.call", callSid);
    push("twilio.voice.call", callSid + "2");
    push("twilio.voice.call", callSid + "3");
    assertEquals(2, CallManager.peekInstance().getCallsById().size());
  }
}
