/*
 * Returns the activity's defaultViewModelProviderFactory whenever invoked, and caches nothing
 * between calls.
 */
package com.renrelin.leadcenter.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider2(
  private val activity: ComponentActivity,
) : Function0<ViewModelProvider.Factory> {

  override fun invoke() = activity.defaultViewModelProviderFactory
}
