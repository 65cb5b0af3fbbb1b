package com.renrelin.leadcenter.extensions;

import android.content.Context;

import androidx.lifecycle.m0_2;

import c.b_2;

abstract class HiltThemeActivity extends ThemeActivity implements pg.c_2 {
    private volatile dagger.hilt.android.internal.managers.a_2 componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    /**
     * Registering in the constructor puts the listener in place before any context can be
     * attached.
     */
    HiltThemeActivity() {
        registerContextListener();
    }

    // Injects the activity as soon as a context becomes available.
    private void registerContextListener() {
        addOnContextAvailableListener(new b_2() {
            @Override
            public void a(Context context) {
                inject();
            }
        });
    }

    /**
     * Double-checked locking. volatile makes the built manager visible to other threads, and the
     * second check stops two threads from creating separate managers.
     */
    public final dagger.hilt.android.internal.managers.a_2 componentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected dagger.hilt.android.internal.managers.a_2 createComponentManager() {
        return new dagger.hilt.android.internal.managers.a_2(this);
    }

    /**
     * The injected flag limits injection to one run per instance. pg.e_2.a(this) must yield an
     * ActiveCallBarActivity, or the cast throws ClassCastException.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((ActiveCallBarCallback) e()).onCallBarAttached(((ActiveCallBarActivity) pg.e_2.a(this)));
        }
    }

    @Override
    public final Object e() {
        return componentManager().e();
    }

    @Override
    public m0_2.b_2 getDefaultViewModelProviderFactory() {
        return mg.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }
}
