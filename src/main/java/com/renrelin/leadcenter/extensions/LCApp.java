/*
 * Application class that stores itself as a static context, tracks whether the process is in the
 * foreground, and keeps a static first-in-first-out queue of call ids. onCreate registers an
 * activity and component tracker, sets up Pendo, observes the process lifecycle, resets the queue
 * and initializes the call SDK.
 */
package com.renrelin.leadcenter.extensions;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.calls.SdkInitializer;

import com.fullstory.instrumentation.InstrumentInjector;

import sdk.pendo.io.Pendo;

public class LCApp extends HiltApplicationBase implements LifecycleObserver {

    /**
     * Flipped by process-wide ON_START and ON_STOP from ProcessLifecycleOwner, not per activity.
     */
    private static boolean inForeground;
    private static LCApp appInstance;

    private static kotlin.collections.ArrayDeque<Integer> callIdQueue;

    public static Context getAppContext() {
        return appInstance;
    }

    public static kotlin.collections.ArrayDeque<Integer> getCallIdQueue(){
        return callIdQueue;
    }

    public static boolean isInForeground() {
        return inForeground;
    }

    /**
     * Returns the oldest id, or null if the queue is absent or empty: after enqueuing 3 then 7,
     * polls return 3, 7, then null.
     */
    public static Integer pollCallId() {
        if(callIdQueue == null){
            return null;
        }
        return callIdQueue.removeFirstOrNull();
    }

    /**
     * Creates the queue lazily, but onCreate later replaces it with an empty one, dropping any ids
     * added earlier.
     */
    public static void enqueueCallId(Integer callId) {
        if(callIdQueue == null) {
            callIdQueue = new kotlin.collections.ArrayDeque<>();
        }
        callIdQueue.add(callId);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        inForeground = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        inForeground = true;
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate so code run from it can already use getAppContext.
        appInstance = this;
        super.onCreate();

        // One tracker instance receives both activity lifecycle and component callbacks.
        final ActivityTracker lifecycleTracker = new ActivityTracker();
        registerActivityLifecycleCallbacks(lifecycleTracker);
        registerComponentCallbacks(lifecycleTracker);

        Pendo.setup(
                this,
                "YOUR_PENDO_APP_KEY",
                null,
                null
        );

        // Track foreground state at the process lifecycle level.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        callIdQueue = new kotlin.collections.ArrayDeque<>();

        SdkInitializer.initialize(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        InstrumentInjector.init(this, base);
        super.attachBaseContext(base);
    }
}
