/*
 * Places the calls-by-number chart on a Surface padded by 24 dp with the R.color.g background,
 * matching the call-status wrapper's padding and color.
 */
package com.renrelin.leadcenter.activities

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.renrelin.leadcenter.R

class CallsByNumberWrapper(
  private val bars: List<Triple<String, Float, Float>>,
  private val colors: List<Int>,
) {

  @Composable
  operator fun invoke() {
    Surface(
      modifier = Modifier.padding(24.dp),
      color = colorResource(R.color.g),
    ) {
      // A new chart content object is built on every call, with the same bars and colors this
      // wrapper holds.
      CallsByNumberChartContent(bars, colors)()
    }
  }
}
