package leadcenter.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import app.calls.CallManager;
import app.calls.CallState;
import app.calls.PrefStore;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrelin.leadcenter.R;
import com.renrelin.leadcenter.activities.ActiveCallActivity;
import com.renrelin.leadcenter.activities.DetailsActivity;
import com.renrelin.leadcenter.activities.HomeActivity;
import com.renrelin.leadcenter.services.ActiveCallNotificationService;
import com.renrelin.leadcenter.services.VoiceFirebaseMessagingService;
import com.twilio.audioswitch.AudioDevice;
import com.twilio.voice.Call;
import java.util.HashMap;
import java.util.List;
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
 * The in-call controls (hold and unhold through the backend, keypad, speaker), going back to the call through
 * Home's call bar and the ongoing-call notification, what follows the hang-up (details screen, availability, the
 * call's company). The agent works in Summit Roofing; the call is the stand-in's ringing call 9103 of Summit Plumbing,
 * which no other job test answers. Its push comes from Twilio through Firebase, so the test delivers it as Firebase
 * does, through VoiceFirebaseMessagingService.onMessageReceived.
 */
@RunWith(RobolectricTestRunner.class)
public class CallControlsJobsTest {
  private static final String NETWORK_ID = "CA91030000000000000000000000000001";
  // Twilio gives each call its own sid, and an invite can be answered once.
  private final String callSid = String.format("CA25%030d", System.nanoTime());
  private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

  @BeforeClass
  public static void startBackend() throws Exception {
    AppDriver.backend();
  }

  /** Runs the app's own services started since the last call, as the system does, keeping one instance each. */
  private void runServices() throws Exception {
    AppDriver.runServices(services);
  }

  /** Home in Summit Roofing; the push for Summit Plumbing's ringing call; the agent answers on the call screen. */
  private Activity answered() throws Exception {
    CallManager.reset();
    Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    // A phone, with its earpiece.
    Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
        .setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
    HomeActivity home = HomeSteps.home();
    Bundle data = new Bundle();
    data.putString("twi_message_type", "twilio.voice.call");
    data.putString("twi_call_sid", callSid);
    data.putString("twi_from", "+12125550178");
    data.putString("twi_to", "client:7101");
    data.putString("twi_params", "CompanyMid=co9Lm4&CallerNid=" + NETWORK_ID);
    data.putString("google.priority", "high");
    Robolectric.setupService(VoiceFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
    runServices();
    Activity call = AppDriver.follow(home);
    assertTrue(String.valueOf(call), call instanceof ActiveCallActivity);
    tap(call, R.id.a);
    runServices();
    AppDriver.settle();
    return call;
  }

  /** Taps a view as the user can: it must be shown and enabled. */
  private static void tap(Activity activity, int id) {
    View view = activity.findViewById(id);
    assertTrue(activity.getResources().getResourceEntryName(id) + " not shown", view.isShown());
    assertTrue(activity.getResources().getResourceEntryName(id) + " not enabled", view.isEnabled());
    view.performClick();
  }

  private static JsonObject stored(String list, String id) throws Exception {
    for (JsonElement e : AppDriver.backend().data().getAsJsonArray(list)) {
      if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
        return e.getAsJsonObject();
      }
    }
    throw new AssertionError(list + " " + id);
  }

  private static boolean held() throws Exception {
    JsonObject i = stored("interactions", "9103");
    return i.has("held") && i.get("held").getAsBoolean();
  }

  private static String availability() throws Exception {
    return stored("companies", "12").getAsJsonObject("agents").get("101").getAsString();
  }

  @Test
  public void agentHoldsAndResumesTheCall() throws Exception {
    Activity call = answered();
    List<String> shown = AppDriver.texts(call.getWindow().getDecorView());
    assertTrue(shown.toString(), shown.contains("Rosa Diaz"));
    assertEquals("active", stored("interactions", "9103").get("state").getAsString());
    Call answered = CallManager.peekInstance().activeCall;
    tap(call, R.id.u2);
    AppDriver.settle();
    assertTrue(held());
    assertEquals(CallState.ON_HOLD, CallManager.peekInstance().getCallsById().values().iterator().next().getState());
    // Twilio ends the agent's leg once the caller is moved to hold.
    assertEquals(Call.State.DISCONNECTED, answered.getState());
    tap(call, R.id.v2);
    AppDriver.settle();
    // The app calls the held caller back through Twilio, which connects after ringing a second.
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    AppDriver.settle();
    assertFalse(held());
    // End call ends the resumed call, after its end tone.
    tap(call, R.id.n2);
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    runServices();
    AppDriver.settle();
    assertTrue(call.isFinishing());
    assertEquals("inactive", stored("interactions", "9103").get("state").getAsString());
  }

  @Test
  public void answeredCallFromAKnownCallerShowsTheOngoingNotification() throws Exception {
    answered();
    ServiceController<? extends Service> service = services.get(ActiveCallNotificationService.class.getName());
    assertNotNull("no ongoing-call notification", service);
    Notification ongoing = Shadows.shadowOf(service.get()).getLastForegroundNotification();
    assertNotNull("no ongoing-call notification", ongoing);
    assertEquals("Rosa Diaz", ongoing.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("ACTION_SHOW_ANSWERED_CALL_UI", Shadows.shadowOf(ongoing.contentIntent).getSavedIntent().getAction());
  }

  @Test
  public void keypadSendsDigitsAndSpeakerSwitchesTheRoute() throws Exception {
    Activity call = answered();
    tap(call, R.id.j2);
    View keypad = call.findViewById(R.id.Q2);
    assertTrue(keypad.isShown());
    tap(call, R.id.T3);
    tap(call, R.id.q7);
    // The digits sent show after the keypad's placeholder.
    assertTrue(((TextView) keypad.findViewById(R.id.T2)).getText().toString().endsWith("10"));
    tap(call, R.id.L5);
    assertTrue(String.valueOf(CallManager.peekInstance().getAudioSwitch().getSelectedAudioDevice()),
        CallManager.peekInstance().getAudioSwitch().getSelectedAudioDevice() instanceof AudioDevice.Speakerphone);
    tap(call, R.id.L5);
    assertTrue(CallManager.peekInstance().getAudioSwitch().getSelectedAudioDevice() instanceof AudioDevice.Earpiece);
  }

  @Test
  public void agentReturnsToTheCallThroughTheNotificationAndTheCallBar() throws Exception {
    // A call the agent places from the dialer, which the callee answers after ringing a second.
    CallManager.reset();
    Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    Activity dialer = HomeSteps.open(HomeSteps.home(), "Call");
    ((EditText) dialer.findViewById(R.id.dialer_number)).setText("(512) 555-0191");
    dialer.findViewById(R.id.dialer_call_button).performClick();
    Activity call = AppDriver.follow(dialer);
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    runServices();
    AppDriver.settle();

    Notification ongoing = Shadows.shadowOf(services.get(ActiveCallNotificationService.class.getName()).get())
        .getLastForegroundNotification();
    assertNotNull(ongoing);
    Intent fromNotification = Shadows.shadowOf(ongoing.contentIntent).getSavedIntent();
    assertEquals("ACTION_SHOW_ANSWERED_CALL_UI", fromNotification.getAction());
    Activity again = AppDriver.start(fromNotification);
    AppDriver.settle();
    assertTrue(AppDriver.texts(again.getWindow().getDecorView()).toString(),
        AppDriver.texts(again.getWindow().getDecorView()).contains("(512) 555-0191"));

    call.onBackPressed();
    Activity home = AppDriver.follow(call);
    assertTrue(String.valueOf(home), home instanceof HomeActivity);
    tap(home, R.id.m);
    Intent back = HomeSteps.next();
    assertEquals("ACTION_SHOW_ANSWERED_CALL_UI", back.getAction());
    Activity onceMore = AppDriver.start(back);
    AppDriver.settle();
    assertTrue(AppDriver.texts(onceMore.getWindow().getDecorView()).contains("(512) 555-0191"));
    assertEquals(Call.State.CONNECTED, CallManager.peekInstance().activeCall.getState());
  }

  @Test
  public void hangingUpOpensTheDetailsInTheCallsCompanyAndFreesTheAgent() throws Exception {
    Activity call = answered();
    assertEquals("unavailable", availability());
    Call answered = CallManager.peekInstance().activeCall;
    tap(call, R.id.n2);
    // The call ends once the end tone has played.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    runServices();
    AppDriver.settle();
    assertEquals(Call.State.DISCONNECTED, answered.getState());
    assertTrue(call.isFinishing());
    Intent next = HomeSteps.next();
    assertNotNull(next);
    assertEquals(DetailsActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("Summit Plumbing", next.getStringExtra("COMPANY_CHANGED_TO"));
    // The details open on the call's interaction.
    assertEquals("9103", next.getStringExtra("INTERACTION_RID"));
    assertEquals("co9Lm4", PrefStore.getPreferredCompanyMid(PrefStore.getPreferredAgencyId()));
    assertEquals("available", availability());
    assertEquals("inactive", stored("interactions", "9103").get("state").getAsString());
  }
}
