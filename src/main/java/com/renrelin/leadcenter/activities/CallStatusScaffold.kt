/*
 * Runs the call-status surface inside MaterialTheme so the nested content picks up theme defaults,
 * building a fresh CallStatusWrapper on each invoke.
 */
package com.renrelin.leadcenter.activities

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import api.model.HomeTabData

class CallStatusScaffold(
  private val homeTabData: HomeTabData,
  private val activity: HomeActivity,
) {

  @Composable
  operator fun invoke() {
    MaterialTheme {
      CallStatusWrapper(homeTabData, activity)()
    }
  }
}
