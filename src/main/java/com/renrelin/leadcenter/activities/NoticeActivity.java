/*
 * A screen the user cannot back out of, which asks them to update the app. It shows the message
 * from the intent's UPDATE_NOTICE extra, and its button opens the Play Store page for the
 * installed package.
 */
package com.renrelin.leadcenter.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.calls.Log;
import app.calls.Navigation;

import com.renrelin.leadcenter.R;
import com.renrelin.leadcenter.extensions.ThemeActivity;
import com.fullstory.FS;

public class NoticeActivity extends ThemeActivity {
    private void openStore() {
        Log.logTrace();

        // The package name comes from the running app, so the link always points at the listing
        // for this exact application id.
        String url = String.format("https://play.google.com/store/apps/details?id=%s", getPackageName());
        Navigation.openUrl(this, url);
    }

    private void onStoreClicked(View v) {
        openStore();
    }

    private void showUpdateNotice(Intent intent) {
        Log.logTrace();

        String updateNotice = intent.getStringExtra("UPDATE_NOTICE");
        // A missing or empty extra leaves the layout's own text in place.
        if (updateNotice != null && !updateNotice.equals("")) {
            TextView updateNoticeTextView = findViewById(R.id.update_notice_text);
            updateNoticeTextView.setText(updateNotice);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving out the super call keeps back presses from finishing the activity, so the update
        // button is the only way forward.
        Log.logTrace();
        // back presses are ignored on this screen
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.logTrace();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        // Unmask this screen for session recording
        FS.addClass(findViewById(R.id.notice_root), "fs-unmask");

        // Wire up our callbacks
        findViewById(R.id.update_button).setOnClickListener(this::onStoreClicked);

        showUpdateNotice(getIntent());
    }
}
