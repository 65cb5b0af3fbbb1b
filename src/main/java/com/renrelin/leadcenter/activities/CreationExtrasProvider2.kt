/*
 * Supplies view-model creation extras on demand: the given function's result when that function is
 * present, otherwise the activity's defaultViewModelCreationExtras.
 */
package com.renrelin.leadcenter.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider2(
  private val function0: Function0<CreationExtras>?,
  private val activity: ComponentActivity,
) : Function0<CreationExtras> {

  override fun invoke(): CreationExtras {
    return function0?.invoke() ?: activity.defaultViewModelCreationExtras
  }
}
