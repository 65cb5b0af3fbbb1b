/*
 * Settings menu screen: three rows open the notification settings screen or hand a privacy or
 * legal URL to Navigation.openUrl, and a text view shows the app version. Like the other call-bar
 * screens, it pads its content below the active call bar while a call is in progress and resets
 * the padding when the bar hides.
 */
package com.renrelin.leadcenter.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.calls.AppInfo;
import app.calls.CallManager;
import app.calls.Dialogs;
import app.calls.Log;
import app.calls.Navigation;
import app.calls.ToastHelper;

import app.navigation.CallBarHost;

import receivers.ActiveCallBarReceiver;

import com.renrelin.leadcenter.R;
import com.renrelin.leadcenter.extensions.ActiveCallBarActivity;
import com.fullstory.FS;

public class SettingsActivity extends ActiveCallBarActivity implements CallBarHost
{
	private LinearLayout contentLayout;

	/**
	 * Starts NotificationsActivity on top of this screen, so back returns here.
	 */
	private void openNotifications()
	{
		Intent i = new Intent(this, NotificationsActivity.class);
		startActivity(i);
	}

	private void openPrivacy()
	{
		Navigation.openUrl(this, "https://www.leadapp.example/privacy");
	}
	private void openLegal()
	{
		Navigation.openUrl(this, "https://www.leadapp.example/legal");
	}

	private void onNotificationsClicked(View view)
	{
		openNotifications();
	}
	private void onPrivacyClicked(View view)
	{
		openPrivacy();
	}
	private void onLegalClicked(View view)
	{
		openLegal();
	}

	/**
	 * Fills the version label as "version " followed by the version name from AppInfo and then the
	 * buildVersion suffix.
	 */
	private void showVersion()
	{
		final TextView versionTextView = findViewById(R.id.m7);
		final String buildVersion = "";
		versionTextView.setText(String.format("version %s%s", AppInfo.getVersionName(), buildVersion));
	}

	/**
	 * Row listeners are attached after setContentView, since findViewById only finds views of the
	 * inflated layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m);
		View res = findViewById(R.id.n5);
		FS.addClass(res, "fs-unmask");
		ToastHelper.setupToolbar(this);
		ToastHelper.setToolbarTitle("Settings", this);
		contentLayout = findViewById(R.id.Z0);
		findViewById(R.id.L3).setOnClickListener(v -> onNotificationsClicked(v));
		findViewById(R.id.q4).setOnClickListener(v -> onPrivacyClicked(v));
		findViewById(R.id.l6).setOnClickListener(v -> onLegalClicked(v));

		showVersion();
	}

	/**
	 * Supplies an ActiveCallBarReceiver bound to this activity for the call-bar base class.
	 */
	@Override
	public BroadcastReceiver createStopReceiver()
	{
		return new ActiveCallBarReceiver(this);
	}

	@Override
	public void updateCallBar()
	{
		// set the padding based on whether there is an active call
		int topPadding = 0;
		// Top padding makes room for the active call bar only while a call exists; hideCallBar
		// resets it to zero.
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

	/**
	 * The toolbar up arrow behaves like back; other items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
