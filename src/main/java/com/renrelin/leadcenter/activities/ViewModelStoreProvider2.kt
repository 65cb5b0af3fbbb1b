/*
 * Returns the activity's viewModelStore at invoke time, which defers the lookup until the function
 * is called.
 */
package com.renrelin.leadcenter.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider2(
  private val activity: ComponentActivity,
) : Function0<ViewModelStore> {

  override fun invoke() = activity.viewModelStore
}
