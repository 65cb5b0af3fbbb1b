/*
 * Screen that turns push notifications on or off for the preferred agency and edits which alert
 * kinds the user's alert config carries. On create it fetches the first alert config from the
 * server into notificationSettings and mirrors it onto the switches. Only after that fetch
 * succeeds does it read the stored yes/no preference and check the device token to set the master
 * switch. Row taps flip a switch, copy all switches back into notificationSettings and push it to
 * the server, creating the alert when it has no alertId and updating it otherwise. Turning off
 * unregisters the push token, clears every switch and saves that state; turning on checks the
 * token, registering it when allowed and opening the permission request otherwise.
 */
package com.renrelin.leadcenter.activities;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.calls.CallManager;
import app.calls.ErrorReporter;
import app.calls.Dialogs;
import app.calls.Log;
import app.calls.PermissionManager;
import app.calls.PermissionType;
import app.calls.PrefStore;
import app.calls.ProgressOverlay;
import app.calls.ToastHelper;

import app.calls2.AlertConfig;
import app.calls2.PushRegistration;

import app.navigation.CallBarHost;
import navigation.ResultCallback;

import receivers.ActiveCallBarReceiver;

import com.renrelin.leadcenter.R;
import com.renrelin.leadcenter.extensions.ActiveCallBarActivity;
import com.fullstory.FS;

import com.google.gson.JsonObject;

public class NotificationsActivity extends ActiveCallBarActivity implements CallBarHost
{
	/**
	 * Container whose top padding is adjusted to leave room for the active call bar.
	 */
	private LinearLayout contentLayout;
	/**
	 * Master switch; the four alert rows only react while it is checked.
	 */
	private Switch enableSwitch;
	private Switch missedCallsSwitch;
	private Switch voicemailSwitch;
	private Switch textSwitch;
	private Switch emailSwitch;
	/**
	 * Working copy of the alert config, starting from an empty JSON object until fetched; it is
	 * replaced by server responses and overwritten from the switches before each save.
	 */
	private AlertConfig notificationSettings =  new AlertConfig(new JsonObject());

	/**
	 * Shows progress and checks the device token; the result is handled in onPermissionTokenResult.
	 */
	private void requestNotification()
	{
		ProgressOverlay.showProgress(this);
		PermissionManager.syncDeviceToken((success, error) -> onPermissionTokenResult(success, error));
	}
	/**
	 * An error takes precedence over the allowed flag; with no error, an allowed token goes on to
	 * registration and a refused one opens the notification permission request. The overlay is
	 * hidden on all three branches, while registration continues asynchronously.
	 */
	private void onPermissionTokenResult(boolean allowed, String error)
	{
		if(error != null)
			Dialogs.showError(this, error, null);
        else if (allowed) { // user has accepted notifications
			registerNotifications();
		}
		else {
			PermissionManager.launchPermissionRequest(PermissionType.NOTIFICATION, this, null);
		}
		ProgressOverlay.hideProgress(this);
	}

	/**
	 * calls disableNotifications or requestNotification based on the state of the switch.
     */
	private void onMasterToggleClicked()
	{
		Log.logTrace();
        // A checked master switch means notifications are currently on, so the click turns them
        // off; an unchecked one starts the enable flow.
        if (enableSwitch.isChecked()) {
			disableNotifications();
		}
		else {
			requestNotification();
		}
	}

	/**
	 * Derives the master switch from the stored per-agency preference: an empty value or "yes"
	 * defers to the OS token check, "no" turns the switch off without asking the OS, and any other
	 * value, like an empty agency id, only records an error and leaves the switch untouched.
	 */
	private void loadNotificationState()
	{
		Log.logTrace();
		String agencyId = PrefStore.getPreferredAgencyId();
		if(!agencyId.equals("")) {
			final String allowed = PrefStore.getAllowPushFcmNotificationsKey(agencyId);
			if(allowed.equals("") || allowed.equals("yes")) {
				// go out and check the token with the os.
				// will ultimately call back to enableNotifications
				PermissionManager.syncDeviceToken((success, error) -> onEnableStateLoaded(allowed, success, error));
			}
	        else if(allowed.equals("no")) { //user has declined notifications
				enableNotifications(false);
			}
			else {
				ErrorReporter.logNilError();
			}
		}
		else {
			ErrorReporter.logNilError();
		}
	}

	/**
	 * Runs after the token check from loadNotificationState; allowed is the stored preference read
	 * before the check. With no error the switch follows the check result, and an empty stored
	 * value additionally switches on and saves every alert kind, whatever that result was.
	 */
	private void onEnableStateLoaded(String allowed, boolean success, String error)
	{
		if(error == null) {
			enableNotifications(success);
			// if no value loaded, it's the first time, so let's turn on all alerts as default
			if(allowed.equals("")) {
				enableAllAlerts();
			}
		}
		else { // allowed were unable to set
			Dialogs.showError(this, error, null);
		}
	}

	/**
	 * Sets the master switch, persists it as "yes" or "no" under the preferred agency, and fades
	 * the ConstraintLayout found by id to 0.4 alpha when off or restores full opacity when on. The
	 * Boolean is unboxed, so callers pass a non-null value.
	 */
	private void enableNotifications(Boolean enabledSettings)
	{
		Log.logInfo("enableNotifications " + enabledSettings);
		enableSwitch.setChecked(enabledSettings);
		String agencyId = PrefStore.getPreferredAgencyId();
		if(!agencyId.equals("")) {
			PrefStore.setPreferredAllowPushFcmNotificationsKey(agencyId, enabledSettings ? "yes": "no");
	    }
        else { // agencyId is nil, this is bad
			ErrorReporter.logNilError();
		}
		ConstraintLayout view = (ConstraintLayout)findViewById(R.id.l5);
		if(enabledSettings) {
			view.setAlpha(1.0f);
		}
		else {
			view.setAlpha(0.4f);
		}
	}

	/**
	 * Result of registering the token: success turns the master switch on and stores "yes";
	 * failure shows the error and leaves the switch as it was. Either way the progress overlay is
	 * hidden.
	 */
	private void onEnableCallback(String error)
	{
		if(error != null) {
			Dialogs.showError(this, error, null);
		}
		else {
			enableNotifications(true);
		}
		ProgressOverlay.hideProgress(this);
	}

    /**
     * Reached after the cleared settings are sent; on failure the server copy is fetched again so
     * the switches can be redrawn from what the server holds, and the fetch result text is
     * discarded.
     */
    private void onDisableSettingsSaved(AlertConfig config, String error)
	{
		if(error != null){
			// re-fetch the settings
			fetchSettings((String message) -> ignoreMessage(message));
		}
        ProgressOverlay.hideProgress(this);
	}
	private static void ignoreMessage(String s){}

	/**
	 * Runs after the token is unregistered. The switches are cleared before
	 * readSwitchesIntoSettings so the saved config carries callEnabled, smsEnabled and both alert
	 * flags as false; computeAlertType then yields "missed_and_vm" because neither call switch is
	 * checked, which applySettingsToSwitches maps back to both call switches off through
	 * callEnabled.
	 */
	private void onDisableConfirmed(String agencyId, String userId, String error)
	{
		if(error == null) {
			enableNotifications(false);
			setAllSwitches(false);
			readSwitchesIntoSettings();
			PrefStore.setPreferredAllowPushFcmNotificationsKey(agencyId, "no");

			AlertConfig.updateAlert(agencyId, userId, notificationSettings, (s, m) -> onDisableSettingsSaved(s, m));
		}
		else {
			Dialogs.showError(this, error, null);
			ProgressOverlay.hideProgress(this);
		}
	}

	/**
	 * Needs a registered token, agency id and user id; if any is empty it records an error and
	 * only turns the switch off locally, without unregistering the token or saving alert settings.
	 */
	private void disableNotifications()
	{
		Log.logTrace();
		final String fcmToken = PrefStore.getRegisteredPushFcmToken();
		final String agencyId = PrefStore.getPreferredAgencyId();
		final String userId = PrefStore.getUserId();
		if(!fcmToken.equals("") && !agencyId.equals("") && !userId.equals("")){
			ProgressOverlay.showProgress(this);
			PushRegistration.unregisterToken(fcmToken, (error) -> onDisableConfirmed(agencyId, userId, error));
		}
		else {
			ErrorReporter.logNilError();
			enableNotifications(false);
		}
	}

	/**
	 * Shared by create and update: a returned config replaces notificationSettings and is cached
	 * through PrefStore, so a later save uses whatever alertId it carries; a null config shows the
	 * error and keeps the local copy.
	 */
	private void onSettingsSaved(AlertConfig config, String error)
	{
		if(config != null){
			Log.logInfo("setting notification to " + config.toString());
			notificationSettings = config;
			PrefStore.setNotification(config);
		}
		else {
			Dialogs.showError(this, error, null);
		}
		ProgressOverlay.hideProgress(this);
	}

	/**
	 * Sends notificationSettings as it stands, so callers must copy the switches in first; without
	 * agency and user ids it records an error and shows an error dialog instead, with no overlay.
	 */
	private void pushSettingsToServer()
	{
		Log.logTrace();
		// fetch agency, userId, alertId
		final String agencyId = PrefStore.getPreferredAgencyId();
		final String userId = PrefStore.getUserId();
		if(!agencyId.equals("") && !userId.equals("")){
			ProgressOverlay.showProgress(this);
			// if alertId == "" then we have to create
			if(notificationSettings.alertId.equals("")){
				AlertConfig.createAlert(agencyId, userId, notificationSettings, (config, error) -> onSettingsSaved(config, error));
			}
			else { // update
				AlertConfig.updateAlert(agencyId, userId, notificationSettings, (config, error) -> onSettingsSaved(config, error));
			}
		}
		else {
			ErrorReporter.logNilError();
			Dialogs.showError(this, getString(R.string.Y), null);
			}
		}

	/**
	 * Inverse of readSwitchesIntoSettings for the alert type: "vm_only" and "missed_only" force
	 * one call switch on and the other off, "missed_and_vm" sets both from callEnabled, and an
	 * unrecognized type is recorded as an exception while the two call switches keep their current
	 * state.
	 */
	private void applySettingsToSwitches()
	{
		// missed and vm can be set independently
		// vm only and missed only mean that the other is set to false
		textSwitch.setChecked(notificationSettings.unclaimedAlerts);
		emailSwitch.setChecked(notificationSettings.claimedAlerts);
		switch(notificationSettings.alertType){
			case "vm_only":
				missedCallsSwitch.setChecked(false);
				voicemailSwitch.setChecked(true);
				break;
			case "missed_only":
				missedCallsSwitch.setChecked(true);
				voicemailSwitch.setChecked(false);
				break;
			case "missed_and_vm":
				missedCallsSwitch.setChecked(notificationSettings.callEnabled);
				voicemailSwitch.setChecked(notificationSettings.callEnabled);
				break;
			default:
				ErrorReporter.recordException(new Exception("unknown alertType: " + notificationSettings.alertType));
		}
	}

	/**
	 * A null config with no error leaves the switches as they are but still reports success; the
	 * callback gets null on success and the error text on failure, after the overlay is hidden.
	 */
	private void onSettingsFetched(ResultCallback callback, AlertConfig config, String error)
	{
		if(error == null){
			if(config != null){
				notificationSettings = config;
				applySettingsToSwitches();
			}
			ProgressOverlay.hideProgress(this);
			callback.onResult(null);
		}
		else {
			Dialogs.showError(this, error, null);
			ProgressOverlay.hideProgress(this);
			callback.onResult(error);
		}
	}

	/**
	 * With an empty agency or user id it only records an error and never invokes callback, so
	 * onFetchDone and loadNotificationState do not run on that path.
	 */
	private void fetchSettings(ResultCallback callback)
	{
		Log.logTrace();
		final String agencyId = PrefStore.getPreferredAgencyId();
		final String userId = PrefStore.getUserId();
		if(!agencyId.equals("") && !userId.equals("")){
			ProgressOverlay.showProgress(this);
			AlertConfig.loadFirstAlert(agencyId, userId, (config, error) -> onSettingsFetched(callback, config, error));
		}
		else {
			ErrorReporter.logNilError();
		}
	}

	/**
	 * Collapses the four switches into the config: callEnabled if either call switch is on,
	 * smsEnabled if either the text or email switch is on. For example text on and email off gives
	 * unclaimedAlerts true, claimedAlerts false and smsEnabled true.
	 */
	private void readSwitchesIntoSettings() {
		Log.logTrace();
		notificationSettings.callEnabled = missedCallsSwitch.isChecked() || voicemailSwitch.isChecked();
		notificationSettings.alertType = computeAlertType();
		notificationSettings.unclaimedAlerts = textSwitch.isChecked();
		notificationSettings.claimedAlerts = emailSwitch.isChecked();
		notificationSettings.smsEnabled = textSwitch.isChecked() || emailSwitch.isChecked();
	}

	private void saveAlertSettings()
	{
		Log.logTrace();
		// read the switches to settings
		readSwitchesIntoSettings();
		pushSettingsToServer();
	}

	private void setAllSwitches(Boolean enabled){
		Log.logTrace();
		missedCallsSwitch.setChecked(enabled);
		voicemailSwitch.setChecked(enabled);
		textSwitch.setChecked(enabled);
		emailSwitch.setChecked(enabled);
	}

    /**
     * Used when no preference was stored yet; the save goes through create or update like any
     * other save.
     */
    private void enableAllAlerts()
	{
		// set the switches, and save the settings
		Log.logTrace();
		setAllSwitches(true);
		readSwitchesIntoSettings();
		pushSettingsToServer();
	}

	/**
	 * The switches themselves are not clickable, so row clicks flip them here; each flip saves the
	 * whole config, not only the changed field.
	 */
	private void toggleVoicemailAlerts()
	{
		Log.logTrace();
		// if notifications isn't enabled, nothing happens
		if(enableSwitch.isChecked()) {
			voicemailSwitch.setChecked(!voicemailSwitch.isChecked());
			// save
			saveAlertSettings();
		}
	}

    private void toggleMissedCalls()
	{
		Log.logTrace();
		if(enableSwitch.isChecked()) {
			missedCallsSwitch.setChecked(!missedCallsSwitch.isChecked());
			// save
			saveAlertSettings();
		}
	}

	private void toggleEmailAlerts()
	{
		Log.logTrace();
		if(enableSwitch.isChecked()) {
			emailSwitch.setChecked(!emailSwitch.isChecked());
			// save
			saveAlertSettings();
		}
	}

	/**
	 * Maps the two call switches to an alert type: voicemail only gives "vm_only", missed calls
	 * only gives "missed_only", and both on or both off stay "missed_and_vm"; the both-off case is
	 * told apart by callEnabled, which readSwitchesIntoSettings sets false.
	 */
	private String computeAlertType()
	{
		String alertType = "missed_and_vm";
		if(!voicemailSwitch.isChecked() || !missedCallsSwitch.isChecked())
		{
			if(voicemailSwitch.isChecked()) {
				alertType = "vm_only";
			}
			else if (missedCallsSwitch.isChecked()) {
				alertType = "missed_only";
			}
		}
		Log.logInfo(alertType);
		return alertType;
	}

	private void toggleTextAlerts()
	{
		Log.logTrace();
		if(enableSwitch.isChecked()) {
			textSwitch.setChecked(!textSwitch.isChecked());
			// save
			saveAlertSettings();
		}
	}

	/**
	 * Prefers the registered token and falls back to the unregistered one; if both are empty it
	 * records an error and no callback follows.
	 */
	private void registerNotifications()
	{
		Log.logTrace();
		String token = PrefStore.getRegisteredPushFcmToken();
		final String unregToken = PrefStore.getUnregisteredPushFcmToken();
		if(token.equals("")){
			token = unregToken;
		}
		if(!token.equals("")) {
			PushRegistration.registerToken(token, (error) -> onEnableCallback(error));
		}
		else {
			ErrorReporter.logNilError();
		}
	}

	private void onEnableRowClicked(View view) {
		onMasterToggleClicked();
	}
	private void onMissedCallsClicked(View view) {
		toggleMissedCalls();
	}
	private void onVoicemailClicked(View view) {
		toggleVoicemailAlerts();
	}
	private void onTextClicked(View view) {
		toggleTextAlerts();
	}
	private void onEmailClicked(View view) {
		toggleEmailAlerts();
	}
	/**
	 * The enable state is loaded only after a successful fetch, so the master switch and any
	 * first-time enableAllAlerts save run once notificationSettings holds the fetched config,
	 * including its alertId; on a fetch error the master switch is left untouched.
	 */
	private void onFetchDone(String error) {
		if(error == null){
			loadNotificationState();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.logTrace();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l);

		ToastHelper.setupToolbar(this);
		ToastHelper.setToolbarTitle(getString(R.string.S0), this);

		View screenRoot = findViewById(R.id.K3);
		FS.addClass(screenRoot, "fs-unmask");

		contentLayout = findViewById(R.id.Z0);

		enableSwitch = findViewById(R.id.z);
		// Each switch is made non-clickable so taps reach the row listeners below, which apply the
		// master-switch check before flipping.
		enableSwitch.setClickable(false);
		missedCallsSwitch = findViewById(R.id.q3);
		missedCallsSwitch.setClickable(false);
		voicemailSwitch = findViewById(R.id.o7);
		voicemailSwitch.setClickable(false);
		textSwitch = findViewById(R.id.J2);
		textSwitch.setClickable(false);
		emailSwitch = findViewById(R.id.p);
		emailSwitch.setClickable(false);
		findViewById(R.id.L3).setOnClickListener(v -> onEnableRowClicked(v));
		findViewById(R.id.p3).setOnClickListener(v -> onMissedCallsClicked(v));
		findViewById(R.id.n7).setOnClickListener(v -> onVoicemailClicked(v));
		findViewById(R.id.I2).setOnClickListener(v -> onTextClicked(v));
		findViewById(R.id.o).setOnClickListener(v -> onEmailClicked(v));

		// Starts the fetch-then-load chain that sets up every switch.
		fetchSettings((error) -> onFetchDone(error));
	}

	@Override
	public BroadcastReceiver createStopReceiver()
	{
		return new ActiveCallBarReceiver(this);
	}

	/**
	 * Top padding equals the call bar dimension only while CallManager has an active call, and
	 * zero otherwise; hideCallBar resets it.
	 */
	@Override
	public void updateCallBar()
	{
		// set the padding based on whether there is an active call
		int topPadding = 0;
		if(CallManager.getInstance().activeCall != null) {
			topPadding = getResources().getDimensionPixelSize(R.dimen.a);
		}
		contentLayout.setPadding(0, topPadding, 0, 0);
	}

	@Override
	public void hideCallBar()
	{
		contentLayout.setPadding(0, 0, 0, 0);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		Dialogs.showPendingNotice(this);
	}

	@Override
	public void onBackPressed()
	{
		Log.logTrace();
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The toolbar's up arrow arrives as android.R.id.home and is handled like the back button;
		// other items go to the superclass.
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
