/*
 * A base class that injects a HomeActivity once: when the context becomes available, inject()
 * casts the activity to GeneratedComponentManager and hands it to the component's onHome.
 */
package com.renrelin.leadcenter.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.renrelin.leadcenter.extensions.ActiveCallBarActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_HomeActivity extends ActiveCallBarActivity {
  /**
   * This flag stops a second call to inject() from injecting again.
   */
  private boolean injected3 = false;

  Hilt_HomeActivity() {
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  protected void inject() {
    // The activity itself must implement GeneratedComponentManager, since this class does not;
    // otherwise the cast throws ClassCastException.
    if (!injected3) {
      injected3 = true;
      ((HomeListener) ((GeneratedComponentManager<?>) UnsafeCasts.<HomeActivity>unsafeCast(this)).generatedComponent()).onHome(UnsafeCasts.<HomeActivity>unsafeCast(this));
    }
  }
}
