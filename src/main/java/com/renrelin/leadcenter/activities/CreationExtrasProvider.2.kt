package com.renrelin.leadcenter.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
  private val function0: Function0<CreationExtras>?,
  private val activity: ComponentActivity,
) : Function0<CreationExtras> {

  override fun invoke(): CreationExtras {
    // The activity's default extras are used only when no producer is given.
    return function0?.invoke() ?: activity.defaultViewModelCreationExtras
  }
}
