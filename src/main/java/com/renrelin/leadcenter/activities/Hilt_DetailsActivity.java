/*
 * A base class that injects a DetailsActivity once: when the context becomes available, inject()
 * casts the activity to GeneratedComponentManager and passes it to the component's onDetails.
 */
package com.renrelin.leadcenter.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.renrelin.leadcenter.extensions.ActiveCallBarActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_DetailsActivity extends ActiveCallBarActivity {
  /**
   * This flag stops a second call to inject() from injecting again.
   */
  private boolean injected2 = false;

  Hilt_DetailsActivity() {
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
    if (!injected2) {
      injected2 = true;
      ((DetailsListener) ((GeneratedComponentManager<?>) UnsafeCasts.<DetailsActivity>unsafeCast(this)).generatedComponent()).onDetails(UnsafeCasts.<DetailsActivity>unsafeCast(this));
    }
  }
}
