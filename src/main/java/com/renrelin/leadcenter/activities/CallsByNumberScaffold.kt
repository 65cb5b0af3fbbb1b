/*
 * Runs the calls-by-number wrapper inside MaterialTheme and forwards the bars and colors
 * unchanged, so the order is Scaffold, Wrapper, ChartContent.
 */
package com.renrelin.leadcenter.activities

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

class CallsByNumberScaffold(
  private val bars: List<Triple<String, Float, Float>>,
  private val colors: List<Int>,
) {

  @Composable
  operator fun invoke() {
    MaterialTheme {
      CallsByNumberWrapper(bars, colors)()
    }
  }
}
