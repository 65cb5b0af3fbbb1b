/*
 * Draws a horizontal bar chart: each category shows a one-line label and two bars, with a vertical
 * axis line on the left and a row of axis labels beneath. Each bar's width is its value as a share
 * of the last axis label.
 */
package callstatus

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.renrelin.leadcenter.R.color

/**
 * Each Triple holds the category label, the value drawn in the incoming-calls colour and the value
 * drawn in the missed-calls colour.
 */
@Composable
fun callsByNumberChart(
    bars: List<Triple<String, Float, Float>>,
    axisLabels: List<Int>,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // Resolved during composition because colorResource is composable and cannot be called
        // inside the drawBehind lambda.
        val axisColor = colorResource(color.chart_axis_color)

        Column(
            modifier = Modifier
                .fillMaxWidth()
                // vertical axis line along the left edge
                .drawBehind {
                    // The 5-pixel stroke is centred on x = 0, so part of it falls outside the
                    // column's left edge.
                    drawLine(
                        color = axisColor,
                        start = Offset(0f, 0f),
                        end = Offset(0f, size.height),
                        strokeWidth = 5f
                    )
                },
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            // The last axis label sets the full bar width, so axisLabels must not be empty;
            // last() throws on an empty list.
            val maxValue = axisLabels.last().toFloat()

            // With no bars, a fixed 150dp spacer keeps the column, and with it the axis line, from
            // collapsing to zero height.
            if (bars.isEmpty()) {
                Spacer(Modifier.height(150.dp))
            } else {
                bars.forEachIndexed { index, bar ->
                    Text(
                        text = bar.first,
                        modifier = Modifier.padding(start = 1.dp),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = TextStyle(
                            color = colorResource(color.category_label_color),
                            fontSize = 14.sp
                        )
                    )

                    // Draw bars
                    drawBar(
                        value = bar.second,
                        color = colorResource(color.incoming_calls_color),
                        maxValue = maxValue,
                    )

                    drawBar(
                        value = bar.third,
                        color = colorResource(color.missed_calls_color),
                        maxValue = maxValue,
                    )
                    // Gaps go only between categories, never after the last one.
                    if (index < bars.lastIndex) Spacer(Modifier.height(16.dp))
                }
            }
        }
        // SpaceBetween pins the first label to the left edge and the last to the right edge, where
        // a bar equal to maxValue ends.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 6.dp),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            axisLabels.forEach { label ->
                Text(
                    text = label.toString(),
                    style = TextStyle(
                        color = colorResource(color.category_label_color),
                        fontSize = 14.sp
                    )
                )
            }
        }
    }
}

/**
 * Each call adds one 12dp bar with 2dp above and below. Padding precedes fillMaxWidth, so the
 * fraction applies to the width left after the 1dp inset.
 */
@Composable
private fun ColumnScope.drawBar(
    value: Float,
    color: Color,
    maxValue: Float
) {
    // Scaled to a percentage, then divided by 100 again below, so the fraction is value /
    // maxValue: value 5 with maxValue 20 gives 25, then 0.25.
    val barWidth = remember(value, maxValue) { (value / maxValue) * 100 }
    Spacer(
        modifier = Modifier
            .padding(start = 1.dp, top = 2.dp, end = 0.dp, bottom = 2.dp)
            .fillMaxWidth(fraction = barWidth / 100) // proportional
            .height(12.dp)
            .background(color)
    )
}
