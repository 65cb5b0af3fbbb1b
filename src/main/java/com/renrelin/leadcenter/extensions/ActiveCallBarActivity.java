/*
 * Base activity for screens that show an ongoing-call bar; it opens ActiveCallActivity and handles
 * incoming calls refused for lack of microphone access. Its `preferences` must be injected before
 * onPostCreate and onStart, which both rebuild a SessionManager from it and do nothing more
 * without a valid session. With a session, onPostCreate wires the bar button, and onStart
 * refreshes the bar through the CallBarHost cast (so subclasses must implement it) and registers
 * two local receivers that onStop unregisters. A mic-denied broadcast stores the invite and shows
 * the permission prompt; the launcher's result then accepts that invite once RECORD_AUDIO is
 * granted.
 */
package com.renrelin.leadcenter.extensions;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import app.calls.CallState;
import app.calls.Dialogs;
import app.calls.CallManager;
import app.calls2.CallData;
import app.navigation.CallBarHost;
import push.notify.SessionManager;
import prefs.PreferenceStore;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renrelin.leadcenter.R;
import com.renrelin.leadcenter.activities.ActiveCallActivity;
import com.renrelin.leadcenter.services.IncomingCallNotificationService;
import com.twilio.voice.CallInvite;

import java.util.Collection;
import java.util.Map;

public abstract class ActiveCallBarActivity extends HiltThemeActivity {

    /**
     * Package-private so SharedPreferencesInjector can assign it; it is read, not null-checked,
     * when wrapped in a PreferenceStore.
     */
    SharedPreferences preferences;

    private SessionManager accessChecker;
    /**
     * Set by the latest mic-denied broadcast and read back in onMicPermissionResult, which runs
     * after the prompt returns.
     */
    private CallInvite incomingCallInvite;
    /**
     * Registered in onCreate because AndroidX only allows registerForActivityResult before the
     * activity reaches STARTED.
     */
    private ActivityResultLauncher<Intent> permissionLauncher;
    /**
     * Stays null until the first onStart with a valid session, hence the null check in onStop.
     */
    private MicDeniedReceiver micDeniedReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onMicPermissionResult
        );
    }

    /**
     * The result code is ignored; the permission is re-checked directly, and ActiveCallActivity is
     * only started, with INCOMING_CALL_MIC_DENIED, when it is granted and an invite was captured.
     */
    private void onMicPermissionResult(ActivityResult result) {
        boolean granted = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;

        if (granted && incomingCallInvite != null) {
            Intent intent = new Intent(this, ActiveCallActivity.class);
            intent.setAction("ACTION_ACCEPT");
            intent.putExtra("INCOMING_CALL_MIC_DENIED", true);
            intent.putExtra("INCOMING_CALL_INVITE", incomingCallInvite);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(createStopReceiver());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        PreferenceStore prefStore = new PreferenceStore(preferences);
        accessChecker = new SessionManager(prefStore);
        // Without a valid session the call bar button gets no click listener.
        if (!accessChecker.hasValidSession())
            return;

        Button callBarButton = findViewById(R.id.m);
        callBarButton.setOnClickListener(this::onCallBarClicked);
    }

    /**
     * The action depends on call count and any INCOMING call: two calls with one INCOMING give
     * ACTION_INCOMING_CONCURRENT_CALL, one INCOMING call alone gives ACTION_SHOW_ANSWERED_CALL_UI,
     * and a null manager counts as zero calls.
     */
    private void onCallBarClicked(View v) {
        Intent intent = new Intent(this, ActiveCallActivity.class);
        final CallManager cm = CallManager.getInstance();
        final Map<String, CallData> calls = (cm != null ? cm.getCallsById() : null);
        boolean hasActiveTwillioCall = false;
        if (calls != null) {
            final Collection<CallData> callCol = calls.values();
            for (CallData nextCall : callCol) {
                if (CallState.INCOMING == nextCall.getState()) {
                    hasActiveTwillioCall = true;
                    break;
                }
            }
        }
        final int currentCallCount = (cm != null ? cm.getCallsById().size() : 0);
        if ((currentCallCount > 1) && hasActiveTwillioCall) {
            intent.setAction("ACTION_INCOMING_CONCURRENT_CALL");
        } else {
            intent.setAction("ACTION_SHOW_ANSWERED_CALL_UI");
        }
        // CLEAR_TOP finishes anything above an existing ActiveCallActivity in the task so that
        // instance handles the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PreferenceStore prefStore = new PreferenceStore(preferences);
        accessChecker = new SessionManager(prefStore);
        // Without a valid session neither receiver is registered and the call bar is not
        // refreshed.
        if (!accessChecker.hasValidSession())
            return;

        ((CallBarHost)this).updateCallBar();
        BroadcastReceiver stopReceiver = createStopReceiver();
        IntentFilter filter = new IntentFilter("ACTION_STOP_ACTIVE_CALL_NOTIFICATION");

        // LocalBroadcastManager delivers only broadcasts sent inside this app process.
        LocalBroadcastManager.getInstance(this).registerReceiver(stopReceiver, filter);

        registerMicDeniedReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(createStopReceiver());
        if(micDeniedReceiver != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(micDeniedReceiver);
        }
    }

    private void registerMicDeniedReceiver() {
        // A new receiver is made on each start; onStop unregisters the one stored here, keeping
        // start and stop paired.
        micDeniedReceiver = new MicDeniedReceiver();
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("INCOMING_CALL_SHOW_MIC_DENIED");
        LocalBroadcastManager.getInstance(this).registerReceiver(micDeniedReceiver, actionFilter);
    }

    /**
     * Subclasses supply the receiver for the stop-notification action; it is called in onStart,
     * onStop and onDestroy.
     */
    public abstract BroadcastReceiver createStopReceiver();

    private class MicDeniedReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only INCOMING_CALL_SHOW_MIC_DENIED is handled: the incoming-call notification
            // service is stopped, the invite kept for the permission callback, and the prompt
            // given the launcher so its result reaches onMicPermissionResult.
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("INCOMING_CALL_SHOW_MIC_DENIED")) {
                    stopService(new Intent(ActiveCallBarActivity.this, IncomingCallNotificationService.class));
                    incomingCallInvite = intent.getParcelableExtra("INCOMING_CALL_INVITE");
                    Dialogs.showCallPermissionPrompt(ActiveCallBarActivity.this, permissionLauncher, incomingCallInvite);
                }
            }
        }
    }
}
