package leadcenter.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import app.calls.CallManager;
import app.calls.PrefStore;
import app.calls2.CallData;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.renrelin.leadcenter.R;
import com.renrelin.leadcenter.activities.ActiveCallActivity;
import com.renrelin.leadcenter.activities.DetailsActivity;
import com.renrelin.leadcenter.extensions.LCApp;
import com.renrelin.leadcenter.services.VoiceFirebaseMessagingService;
import com.twilio.voice.Call;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import leadcenter.start.AppDriver;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The agent places a call from Home's dialer with a caller ID of the company; the call screen connects it, and
 * End call ends it. A call that rings meanwhile is offered as hold and answer once the number answers.
 */
@RunWith(RobolectricTestRunner.class)
public class OutboundCallJobsTest {
  private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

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
    ((EditText) dialer.findViewById(R.id.dialer_number)).setText("(512) 555-0791");
    HomeSteps.pick(dialer, "Main line\n(512) 555-0100", "Google Ads");
    HomeSteps.next();
    HomeSteps.click(dialer, "Call");
    Activity call = AppDriver.follow(dialer);
    // The callee answers after ringing a second.
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    runServices();
    AppDriver.settle();
    assertTrue(call instanceof ActiveCallActivity);
    Call placed = CallManager.peekInstance().activeCall;
    assertEquals(Call.State.CONNECTED, placed.getState());
    assertEquals("+15125550791", PrefStore.getActiveCallTo());
    assertEquals("+15125550142", PrefStore.getActiveCallFromNumber());
    assertEquals("unavailable", availability());
    // End call ends it, after its end tone: the backend's call ends, the details open and the agent is free again.
    assertTrue(call.findViewById(R.id.n2).isShown());
    call.findViewById(R.id.n2).performClick();
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    runServices();
    AppDriver.settle();
    assertTrue(call.isFinishing());
    assertEquals(DetailsActivity.class.getName(), HomeSteps.next().getComponent().getClassName());
    String state = null;
    for (JsonElement e : AppDriver.backend().data().getAsJsonArray("interactions")) {
      if (e.getAsJsonObject().get("network_id").getAsString().equals(placed.getSid())) {
        state = e.getAsJsonObject().get("state").getAsString();
      }
    }
    assertEquals("inactive", state);
    assertEquals("available", availability());
  }

  /** The agent's availability in Summit Roofing, as the backend holds it. */
  private static String availability() throws Exception {
    return AppDriver.backend().data().getAsJsonArray("companies").get(0).getAsJsonObject()
        .getAsJsonObject("agents").get("101").getAsString();
  }

  /** Runs the app's own services started since the last call, as the system does, keeping one instance each. */
  private void runServices() throws Exception {
    AppDriver.runServices(services);
  }

  @Test
  public void callRingingInTheBackgroundIsOfferedAsHoldAndAnswerOnceTheNumberAnswers() throws Exception {
    CallManager.reset();
    Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    Activity home = HomeSteps.home();
    // Firebase issues the phone's push token, for which the app gets its Twilio access token.
    SettingsJobsTest.issueFcmToken("fcm-token-j28");
    Robolectric.setupService(VoiceFirebaseMessagingService.class).onNewToken("fcm-token-j28");
    AppDriver.settle();
    Activity dialer = HomeSteps.open(home, "Call");
    ((EditText) dialer.findViewById(R.id.dialer_number)).setText("(512) 555-0193");
    dialer.findViewById(R.id.dialer_call_button).performClick();
    AppDriver.follow(dialer);
    // Twilio asks the backend for the call, whose interaction (the callee) reaches the call screen through the realtime
    // channel.
    ShadowLooper.idleMainLooper();
    for (int i = 0; i < 20 && !interactionKnown(); i++) {
      AppDriver.settle();
    }
    // A caller of the same company calls (the push as Firebase delivers it), and the agent leaves the app before
    // it is shown: the incoming-call service shows it in a notification.
    Bundle data = new Bundle();
    data.putString("twi_message_type", "twilio.voice.call");
    data.putString("twi_call_sid", String.format("CA28%030d", System.nanoTime()));
    data.putString("twi_from", "+15125550161");
    data.putString("twi_to", "client:7101");
    data.putString("twi_params", "CompanyMid=co3Fh8&CallerNid=CA95180000000000000000000000000001");
    data.putString("google.priority", "high");
    Robolectric.setupService(VoiceFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
    ((LCApp) RuntimeEnvironment.getApplication()).onAppBackgrounded();
    runServices();
    assertEquals(dialer.getString(R.string.answer), String.valueOf(answerAction().title));
    // The number answers after ringing a second; the backend tells the app through the realtime channel.
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    for (int i = 0; i < 20 && answerAction().title.toString().equals(dialer.getString(R.string.answer)); i++) {
      AppDriver.settle();
    }
    Notification.Action answer = answerAction();
    assertEquals(dialer.getString(R.string.hold_and_answer), String.valueOf(answer.title));
    assertEquals("ACTION_HOLD_AND_ACCEPT", Shadows.shadowOf(answer.actionIntent).getSavedIntent().getAction());
  }

  /** Whether the placed call's entry has its interaction and the caller ID it was placed with. */
  private static boolean interactionKnown() {
    CallManager calls = CallManager.peekInstance();
    CallData call = calls.getCallsById().get(calls.activeCall.getSid());
    return call != null && call.getInteractionId() != null && call.getOutboundCallerIdText() != null;
  }

  /** The answer action of the ringing call's notification. */
  private static Notification.Action answerAction() {
    NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.NOTIFICATION_SERVICE);
    for (Notification n : Shadows.shadowOf(notifications).getAllNotifications()) {
      if (n.actions != null && n.actions.length == 2) {
        return n.actions[1];
      }
    }
    throw new AssertionError("no ringing call notification");
  }
}
