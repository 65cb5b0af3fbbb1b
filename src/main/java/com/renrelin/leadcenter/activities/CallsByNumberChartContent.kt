/*
 * Wraps the callsByNumberChart composable in an invokable object that hands its bar triples and
 * colors straight through.
 */
package com.renrelin.leadcenter.activities

import androidx.compose.runtime.Composable
import callstatus.callsByNumberChart

class CallsByNumberChartContent(
  private val bars: List<Triple<String, Float, Float>>,
  private val colors: List<Int>,
) {

  @Composable
  operator fun invoke() {
    callsByNumberChart(bars, colors)
  }

}
