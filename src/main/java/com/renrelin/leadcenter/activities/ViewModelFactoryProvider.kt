/*
 * Supplies the activity's default view-model factory, reading it on each invoke rather than at
 * construction.
 */
package com.renrelin.leadcenter.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider(
  private val activity: ComponentActivity,
) : Function0<ViewModelProvider.Factory> {

  override fun invoke() = activity.defaultViewModelProviderFactory
}
