package com.renrelin.leadcenter.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * Invoke only once the activity is attached; earlier store access throws.
 */
class ViewModelStoreProvider(
  private val activity: ComponentActivity,
) : Function0<ViewModelStore> {

  override fun invoke() = activity.viewModelStore
}
