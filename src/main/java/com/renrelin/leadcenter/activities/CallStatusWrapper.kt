/*
 * Places the call-status content on a Surface padded by 24 dp with the R.color.g background,
 * passing the same home tab data and activity down unchanged.
 */
package com.renrelin.leadcenter.activities

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.renrelin.leadcenter.R
import api.model.HomeTabData

class CallStatusWrapper(
  private val homeTabData: HomeTabData,
  private val activity: HomeActivity,
) {

  @Composable
  operator fun invoke() {
    Surface(
      modifier = Modifier.padding(24.dp),
      color = colorResource(R.color.g),
    ) {
      // A new CallStatusContent is built on every call and invoked at once, and it keeps no state
      // between calls.
      CallStatusContent(homeTabData, activity)()
    }
  }
}
