/*
 * Activity base class that connects each activity instance to its activity component and to the
 * view model factory. The constructor registers a context listener, so injection runs once a
 * context exists. inject() fetches the component through a lazily created ActivityComponentManager
 * and calls onCallBarAttached, which ActivityCImpl answers by injecting SharedPreferences.
 * getDefaultViewModelProviderFactory() wraps the parent factory so that view models in the
 * component's key set come from ViewModelCImpl.
 */
package com.renrelin.leadcenter.extensions;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class HiltThemeActivity extends ThemeActivity implements GeneratedComponentManagerHolder {
    /**
     * Declared volatile so the double-checked creation in componentManager() publishes a fully
     * built manager to other threads.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    HiltThemeActivity() {
        // Registers in the constructor because the listener fires only if it was added before the
        // context became available.
        registerContextListener();
    }

    // Injects the activity as soon as a context becomes available.
    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    public final ActivityComponentManager componentManager() {
        // Checks once without the lock for the common case and again inside it, so two threads
        // cannot both create a manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    /**
     * The injected flag limits injection to one run per instance. UnsafeCasts.unsafeCast(this)
     * must yield an ActiveCallBarActivity, or the cast throws ClassCastException.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((ActiveCallBarCallback) generatedComponent()).onCallBarAttached(((ActiveCallBarActivity) UnsafeCasts.unsafeCast(this)));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
