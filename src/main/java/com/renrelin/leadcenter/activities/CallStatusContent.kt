/*
 * Builds the tab label list and the metric pair list for the call-status composable from the home
 * tab data, then renders CallStatus with them and the current count. Each metric gives one
 * formatted label, and when its label text is non-empty it also gives a height and position pair
 * from the activity's view model, with both entries using the same moduloOrSelf(index, 5) value.
 */
package com.renrelin.leadcenter.activities

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import callstatus.CallStatus
import com.renrelin.leadcenter.R
import api.model.HomeTabData

class CallStatusContent(
  private val homeTabData: HomeTabData,
  private val activity: HomeActivity,
) {

  @Composable
  operator fun invoke() {
    // A null callStatus or a null current count becomes 0, which also selects the default labels
    // below.
    val currentCount = homeTabData.callStatus?.current ?: 0
    val tabLabels = ArrayList<Pair<String, Int>>()
    val metrics = ArrayList<Pair<Float, Int>>()

    // Without metrics or a current count the default labels are shown
    if (homeTabData.callStatus?.metrics.isNullOrEmpty() || currentCount == 0) {
      // Five fixed labels take positions 0 to 4, and metrics stays empty in this branch.
      tabLabels.addAll(
        listOf(
          Pair<String, Int>(stringResource(R.string.c2), 0),
          Pair<String, Int>(stringResource(R.string.b2), 1),
          Pair<String, Int>(stringResource(R.string.Z1), 2),
          Pair<String, Int>(stringResource(R.string.a2), 3),
          Pair<String, Int>(stringResource(R.string.e2), 4)
        )
      )
    } else {
      homeTabData.callStatus?.metrics?.forEachIndexed { index, metric ->
        val currentMetric = metric.current ?: 0
        val metricLabel = metric.label ?: ""

        // A metric whose label is null or empty still gets a text entry but no metric pair, so
        // metrics can end up shorter than tabLabels.
        if (metricLabel.isNotEmpty()) {
          val height = activity.viewModelOf().parsePercent(metricLabel)
          val yValue = activity.viewModelOf().moduloOrSelf(index, 5)
          metrics.add(Pair(height, yValue))
        }

        // R.string.T is filled with the count, the name and the label, where nulls become 0 or
        // empty strings.
        val formattedString = stringResource(
          R.string.T,
          currentMetric,
          metric.name ?: "",
          metricLabel
        )
        tabLabels.add(Pair(formattedString, activity.viewModelOf().moduloOrSelf(index, 5)))
      }
    }

    CallStatus(currentCount, tabLabels, metrics)
  }
}
