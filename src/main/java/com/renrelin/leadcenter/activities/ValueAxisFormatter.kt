/*
 * Formats chart axis values by rounding to the nearest Int and looking up that key in labels, so
 * 2.6 reads labels[3]. Keys with no label show R.string.V.
 */
package com.renrelin.leadcenter.activities

import com.github.mikephil.charting.formatter.ValueFormatter
import com.renrelin.leadcenter.R
import kotlin.math.roundToInt

class ValueAxisFormatter(
  private val labels: Map<Int, String>,
  private val activity: HomeActivity,
) : ValueFormatter() {

  override fun getFormattedValue(value: Float): String = labels[value.roundToInt()] ?:
      activity.getString(R.string.V)
}
