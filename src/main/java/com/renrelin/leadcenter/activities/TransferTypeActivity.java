/*
 * Screen for choosing a transfer type, with a blind-transfer row and a dimmed cancel row. Tapping
 * the transfer row records an alert message naming the transfer target, shows progress, and either
 * asks TransferTarget for a "cold" transfer directly when the only call is active or sends an
 * ACTION_TRANSFER_CALL local broadcast for other code to handle. The screen closes itself when an
 * ACTION_FINISH_TRANSFER_TYPE_ACTIVITY local broadcast arrives, and keeps its content padded below
 * the active call bar like the other call-bar screens.
 */
package com.renrelin.leadcenter.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.calls.CallManager;
import app.calls.CallState;
import app.calls.Dialogs;
import app.calls.Log;
import app.calls.PrefStore;
import app.calls.ProgressOverlay;
import app.calls.ToastHelper;

import app.calls2.CallData;
import app.calls2.TransferTarget;

import receivers.ActiveCallBarReceiver;

import com.renrelin.leadcenter.R;
import com.renrelin.leadcenter.extensions.ActiveCallBarActivity;
import com.fullstory.FS;

import java.util.Map;

import app.navigation.CallBarHost;

public class TransferTypeActivity extends ActiveCallBarActivity implements CallBarHost
{
	private LinearLayout contentLayout;
	/**
	 * Local receiver registered in onCreate and unregistered either by itself on the finish action
	 * or in onDestroy.
	 */
	private BroadcastReceiver finishReceiver;

	@Override
	public BroadcastReceiver createStopReceiver()
	{
		return new ActiveCallBarReceiver(this);
	}

	/**
	 * Padding equals the call bar dimension while CallManager reports an active call; hideCallBar
	 * zeroes it.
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

	/**
	 * The receiver finishes the enclosing activity and removes itself; the later unregister in
	 * onDestroy then does nothing, since LocalBroadcastManager ignores receivers it no longer
	 * holds. The null check skips intents without an action.
	 */
	private BroadcastReceiver createFinishReceiver(final AppCompatActivity activity)
	{
		return new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent)
			{
				if(intent.getAction() != null && intent.getAction().equals("ACTION_FINISH_TRANSFER_TYPE_ACTIVITY")) {
					TransferTypeActivity.this.finish();
					// since we've finished, no need to keep receiving
					LocalBroadcastManager.getInstance(activity).unregisterReceiver(this);
				}
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.logTrace();
		super.onCreate(savedInstanceState);

		setContentView(R.layout.o);
		View res = findViewById(R.id.t);
		FS.addClass(res, "fs-unmask");
		ToastHelper.setupToolbar(this);
		ToastHelper.setToolbarTitle(getString(R.string.N1), this);
		contentLayout = findViewById(R.id.Z0);
		// listen for finish()
		IntentFilter filter = new IntentFilter("ACTION_FINISH_TRANSFER_TYPE_ACTIVITY");
		finishReceiver = createFinishReceiver(this);
		// Registered with the local broadcast manager, so only broadcasts sent inside this app
		// process reach it.
		LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, filter);

		final View blindTransferRow = findViewById(R.id.T0);
		TextView labelView = blindTransferRow.findViewById(R.id.Q5);
		labelView.setText(getString(R.string.M));
		blindTransferRow.setOnClickListener(v -> onTransferClicked(v));
		final View cancelRow = findViewById(R.id.p7);
		TextView labelViewCancel = cancelRow.findViewById(R.id.Q5);
		labelViewCancel.setText(getString(R.string.V1));
		cancelRow.setOnClickListener(v -> onCancelClicked(v));
		cancelRow.setAlpha(0.4f);
	}

	@Override
	protected void onDestroy()
	{
		Log.logTrace();
		// finishReceiver is null only if onCreate stopped before creating it.
		if(finishReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
		}
		super.onDestroy();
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
		Log.logTrace();
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Success callback for the direct transfer; nothing is done on success.
	 */
	private static void noOp(){}

	/**
	 * Hides the progress from transferCall, drops the stored transfer alert and shows the error.
	 */
	private void onTransferResult(String error)
	{
		ProgressOverlay.hideProgress(this);
		PrefStore.setTransferredCallAlertMessage("");
		Dialogs.showError(this, error, null);
	}

	private void onTransferClicked(View view)
	{
		transferCall();
	}
	private void onCancelClicked(View view)
	{
		onCancelAction();
	}

	/**
	 * The alert message naming the target agent is written before the transfer starts, and
	 * onTransferResult clears it on failure.
	 */
	private void transferCall()
	{
		Log.logTrace();
		PrefStore.setTransferredCallAlertMessage("The call was transferred to " + PrefStore.getTransferTarget().agentName);
		ProgressOverlay.showProgress(this);
		final CallManager callManager = CallManager.getInstance();
		// pick the call that is active
		CallData activeCall = null;
		// Takes the first call in ACTIVE state; iteration order over the map decides which one
		// when several are active.
		for(Map.Entry<String, CallData> pair: callManager.getCallsById().entrySet()){
			if(pair.getValue().getState() == CallState.ACTIVE){
				activeCall = pair.getValue();
				break;
			}
		}
		// is there only one call?
		if(callManager.getCallsById().size() == 1 && activeCall != null) {
			TransferTarget.transfer("cold", () -> noOp(), (String error) -> onTransferResult(error));
		}
		else {
			// Leaves the transfer to whichever local receiver handles ACTION_TRANSFER_CALL.
			Intent intent = new Intent();
			intent.setAction("ACTION_TRANSFER_CALL");
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
	}

	private void onCancelAction()
	{
		Log.logTrace();
	}
}
