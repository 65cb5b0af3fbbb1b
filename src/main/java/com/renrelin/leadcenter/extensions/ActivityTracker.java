/*
 * Logs activity lifecycle steps and memory callbacks to the app log. Each lifecycle method passes
 * its activity and an event word to log, which puts the activity's simple class name first, as in
 * "LoginActivity resumed". Saving instance state and configuration changes are received but write
 * nothing.
 */
package com.renrelin.leadcenter.extensions;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import app.calls.Log;

/**
 * Follows the app's activities and memory signals, registered by LCApp for the whole process.
 * Each event goes to the log with the activity it concerns.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    private void log(Activity activity, String event) {
        Log.logInfo(activity.getClass().getSimpleName() + " " + event);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        log(activity, "created");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        log(activity, "started");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        log(activity, "resumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        log(activity, "paused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        log(activity, "stopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        log(activity, "destroyed");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
        Log.logInfo("low memory");
    }

    @Override
    public void onTrimMemory(int level) {
        // The trim level is logged as its raw platform number, with no name lookup.
        Log.logInfo("trim memory " + level);
    }
}
