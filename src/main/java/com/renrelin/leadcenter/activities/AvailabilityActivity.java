/*
 * A screen where the agent chooses between going online and going offline. onCreate inflates the
 * layout and wires the confirm button to goOnline and the offline view to goOffline. It also hooks
 * the shared AvailabilityChannel so that a broadcast re-syncs the status and redraws it. goOnline
 * and goOffline compare the stored preferred availability with the request and either just close
 * the screen or call updateAvailability. That method shows a progress overlay and sends the
 * change; its callback stores the new label, hides the overlay and backs out. onDestroy clears the
 * channel hook so the singleton stops calling into this activity.
 */
package com.renrelin.leadcenter.activities;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.calls.AgentStatus;
import app.calls.AvailabilityChannel;
import app.calls.CallManager;
import app.calls.ErrorReporter;
import app.calls.Dialogs;
import app.calls.Log;
import app.calls.PrefStore;
import app.calls.ProgressOverlay;
import app.calls.StatusIcons;
import app.calls.ToastHelper;
import app.navigation.CallBarHost;
import receivers.ActiveCallBarReceiver;

import com.renrelin.leadcenter.R;
import com.renrelin.leadcenter.extensions.ActiveCallBarActivity;
import com.fullstory.FS;
import com.fullstory.instrumentation.InstrumentInjector;

public class AvailabilityActivity extends ActiveCallBarActivity implements CallBarHost {

    private Button confirmButton;
    private LinearLayout contentLayout;

    @Override
    public BroadcastReceiver createStopReceiver() {
        return new ActiveCallBarReceiver(this);
    }

    @Override
    public void updateCallBar() {
        // The top padding equals the call bar height while a call is active, so the content starts
        // below the bar; with no active call it is 0.
        int padding = CallManager.getInstance().activeCall == null ? 0 : getResources().getDimensionPixelSize(R.dimen.top_bar_height);
        contentLayout.setPadding(0, padding, 0, 0);
    }

    @Override
    public void hideCallBar() {
        contentLayout.setPadding(0, 0, 0, 0);
    }

    @Override
    public void onBackPressed() {
        Log.logTrace();
        super.onBackPressed();
    }

    private void onOnlineClicked(View v) {
        goOnline();
    }

    private void onOfflineClicked(View v) {
        goOffline();
    }

    /**
     * A true value stores the online label and a false value stores the offline label. The Boolean
     * is unboxed by the ternary, so it must not be null.
     */
    private void onStatusUpdated(Boolean online) {
        AgentStatus availability = online ? AgentStatus.online : AgentStatus.offline;
        PrefStore.setPreferredAvailability(availability.label);
        ProgressOverlay.hideProgress(this);
        onBackPressed();
    }

    /**
     * The app.calls2 AgentStatus, not the imported app.calls one, syncs availability and then runs
     * updateStatusView as its callback. The view is redrawn from PrefStore, not from a passed
     * value.
     */
    private void reloadStatus() {
        Log.logTrace();
        app.calls2.AgentStatus.syncAvailability(this::updateStatusView);
    }

    private void goOffline() {
        Log.logTrace();
        // If the agent is already offline there is nothing to send, so the screen just closes.
        // Otherwise the update goes out with available=false and offline=true.
        if (PrefStore.getPreferredAvailability().equals(AgentStatus.offline.label)) {
            onBackPressed();
            return;
        }
        updateAvailability(false, true);
    }

    private void goOnline() {
        Log.logTrace();
        // An update is sent only when the stored label is offline. Any other label, such as online
        // or busy, closes the screen without a request, so tapping confirm while busy leaves the
        // stored busy label as it is.
        if (PrefStore.getPreferredAvailability().equals(AgentStatus.offline.label)) {
            updateAvailability(true, false);
            return;
        }
        onBackPressed();
    }

    private void updateStatusView() {
        Log.logTrace();
        String agentAvail = PrefStore.getPreferredAvailability();
        TextView availabilityStatus = findViewById(R.id.availability_status);
        ImageView availabilityIcon = findViewById(R.id.availability_icon);

        // Only the busy label gets the busy text and icon. Every other label, offline included,
        // shows the online status text, confirm text and icon.
        if (agentAvail.equals(AgentStatus.busy.label)) {
            availabilityStatus.setText(R.string.availability_busy_status);
            confirmButton.setText(R.string.availability_busy_confirm);
            availabilityIcon.setImageDrawable(InstrumentInjector.Resources_getDrawable(getResources(), StatusIcons.getIconId(AgentStatus.busy.label)));
        } else {
            availabilityStatus.setText(R.string.availability_online_status);
            confirmButton.setText(R.string.availability_online_confirm);
            availabilityIcon.setImageDrawable(InstrumentInjector.Resources_getDrawable(getResources(), StatusIcons.getIconId(AgentStatus.online.label)));
        }
    }

    private void setupStatusListener() {
        Log.logTrace();
        // listen for broadcasts of an agent's availability ...
        AvailabilityChannel channel = AvailabilityChannel.getInstance();
        // The channel is a singleton, so this assignment replaces any handler set before it.
        // onDestroy sets it back to null.
        channel.onAvailable = this::reloadStatus;

        // ... and subscribe to those updates
        String agencyMid = PrefStore.getPreferredAgencyMid();
        // An empty agency id skips the subscribe call, but the handler above stays set.
        if (!agencyMid.equals(""))
            channel.subscribe(agencyMid);
    }

    private void updateAvailability(Boolean available, Boolean offline) {
        Log.logTrace();

        // With no company id the method logs and returns before the overlay is shown, so no
        // spinner is left on screen.
        String companyId = PrefStore.getCurrentPreferredCompanyId();
        if (companyId.equals("")) {
            ErrorReporter.logError("missing availabilityView company id");
            return;
        }

        // show the progress indicator and kick off the status update
        ProgressOverlay.showProgress(this);
        // The callback passes the original available flag to onStatusUpdated. A go-offline request
        // (available=false) therefore stores the offline label once it completes.
        app.calls2.AgentStatus.updateStatus(false, false, available, offline, false, companyId, () -> onStatusUpdated(available));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so a pending notice is shown again whenever the screen comes back
        // to the foreground.
        Dialogs.showPendingNotice(this);
    }

    @Override
    protected void onDestroy() {
        Log.logTrace();
        AvailabilityChannel channel = AvailabilityChannel.getInstance();
        // The channel outlives this activity, and its handler holds a reference to it. Clearing
        // the handler keeps a later broadcast from redrawing views of a destroyed screen.
        channel.onAvailable = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        Log.logTrace();
        super.onResume();
        // Each resume redraws from the stored preference, which picks up changes made while the
        // screen was hidden.
        updateStatusView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.logTrace();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_availability);

        // Unmask this screen for session recording
        FS.addClass(findViewById(R.id.availability_root), "fs-unmask");

        ToastHelper.setupToolbar(this);
        ToastHelper.setToolbarTitle("Select a Status", this);

        contentLayout = findViewById(R.id.availability_content);
        // Both fields are assigned before setupStatusListener, so a broadcast arriving right after
        // the subscription finds confirmButton set when updateStatusView runs.
        confirmButton = findViewById(R.id.availability_confirm);

        // Wire up our callbacks
        confirmButton.setOnClickListener(this::onOnlineClicked);
        findViewById(R.id.availability_offline).setOnClickListener(this::onOfflineClicked);

        // Setup listener for updates to agent's status or availability
        setupStatusListener();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow takes the same path as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
