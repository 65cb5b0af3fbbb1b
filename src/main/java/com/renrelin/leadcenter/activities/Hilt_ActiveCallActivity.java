/*
 * A base class that injects an ActiveCallActivity through Hilt exactly once. The constructor
 * registers a listener that runs injectActivity as soon as the activity has a context. That method
 * gets the component from getComponentManager and passes the activity to its onActiveCall.
 * getComponentManager builds the component lazily behind double-checked locking. The class also
 * supplies Hilt's default ViewModel factory.
 */
package com.renrelin.leadcenter.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.renrelin.leadcenter.extensions.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ActiveCallActivity extends BaseActivity implements GeneratedComponentManager<Object> {
  /**
   * This field is volatile so the double-checked locking in getComponentManager publishes a fully
   * built manager to other threads.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * This flag makes repeated calls to injectActivity, whether from the listener or from
   * subclasses, inject only once.
   */
  private boolean injected = false;

  Hilt_ActiveCallActivity() {
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectActivity();
      }
    });
  }

  public final ActivityComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating a manager.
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

  protected void injectActivity() {
    if (!injected) {
      injected = true;
      ((ActiveCallCallback) generatedComponent()).onActiveCall(UnsafeCasts.<ActiveCallActivity>unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's activity factory wraps the superclass factory rather than replacing it.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
