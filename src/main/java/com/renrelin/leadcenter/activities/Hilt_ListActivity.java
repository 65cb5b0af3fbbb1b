/*
 * A base class that injects a ListActivity once: when the context becomes available, inject()
 * casts the activity to GeneratedComponentManager and hands it to the component's onList.
 */
package com.renrelin.leadcenter.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.renrelin.leadcenter.extensions.ActiveCallBarActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ListActivity extends ActiveCallBarActivity {
  /**
   * This flag stops a second call to inject() from injecting again.
   */
  private boolean injected4 = false;

  Hilt_ListActivity() {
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
    if (!injected4) {
      injected4 = true;
      ((ListListener) ((GeneratedComponentManager<?>) UnsafeCasts.<ListActivity>unsafeCast(this)).generatedComponent()).onList(UnsafeCasts.<ListActivity>unsafeCast(this));
    }
  }
}
