/*
 * Draws a call summary: a bold title with the call count, a horizontal stacked bar, and a list of
 * labelled rows below it. Both the bar segments and the row dots take an Int from their pairs and
 * use it as an index into the same colorList, so every such index must fall between 0 and 4 or the
 * lookup throws. CallStatus decides whether the bar is real or a placeholder and passes the
 * palette down to CallStatusBar.
 */
package callstatus

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.renrelin.leadcenter.R

/**
 * Base: 100 %
 * Sizes and Position of the bar container according to percents
 * Colors for filling the container according to the status
 */
@Composable
fun CallStatus(
    trackableCount: Int,
    trackables: List<Pair<String, Int>>,
    progression: List<Pair<Float, Int>>
) {
    // The position in this list is the status index carried in the second value of every
    // trackables and progression pair, so reordering it recolors both the bar and the dots.
    val colorList = listOf(
        R.color.flash_wait,
        R.color.in_progress,
        R.color.received,
        R.color.lead,
        R.color.customer
    )

    Column {
        // Only a count of exactly one uses the singular string, which takes no argument; zero and
        // every larger count use the plural string formatted with the number, e.g. 3 fills the
        // placeholder with 3.
        val callText = if (trackableCount == 1) {
            stringResource(id = R.string.call)
        } else {
            stringResource(R.string.calls, trackableCount)
        }
        Text(
            text = callText,
            style = TextStyle(
                color = colorResource(R.color.text_title),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
        )
        Spacer(modifier = Modifier.height(12.dp))
        // noCall is true only for a count of 0, and then the gray placeholder is shown even when
        // progression has entries.
        CallStatusBar(progression, colorList, noCall = trackableCount == 0)
        Spacer(modifier = Modifier.height(8.dp))
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            // Each pair gives the label text first and the color index second; an empty list
            // leaves nothing under the bar.
            trackables.forEach {
                // This spacer comes before every row, including the first, so the first row sits
                // 16dp below the bar once the 8dp spacer above is added.
                Spacer(modifier = Modifier.height(8.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(40.dp)
                        .background(
                            color = colorResource(
                                id = R.color.white
                            ), shape = RoundedCornerShape(4.dp)
                        )
                        .border(
                            border = BorderStroke(1.dp, colorResource(R.color.pain_border)),
                            shape = RoundedCornerShape(4.dp)
                        )
                        .padding(
                            start = 12.dp,
                            top = 0.dp,
                            end = 0.dp,
                            bottom = 0.dp
                        ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The clip comes before background, so the 10dp square is filled as a circle.
                    Spacer(
                        modifier = Modifier
                            .height(10.dp)
                            .width(10.dp)
                            .clip(CircleShape)
                            .background(
                                color = colorResource(
                                    id = colorList[it.second]
                                )
                            )
                    )
                    Spacer(modifier = Modifier.width(12.dp))
                    Text(
                        text = it.first,
                        style = TextStyle(
                            color = colorResource(R.color.text_title),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold
                        )
                    )
                }
            }
        }
    }
}

/**
 * Segment widths come from weight, which splits the row in proportion to the values: shares 0.5,
 * 0.25 and 0.25 give half, a quarter and a quarter of the width, and 2, 1 and 1 give the same
 * split.
 */
@Composable
private fun CallStatusBar(
    progress: List<Pair<Float, Int>>,
    // colors associated with the index value
    callColorRef: List<Int>,
    noCall: Boolean
) {
    // If every share is zero or negative, this branch still runs but lays out an empty 24dp row.
    if (progress.isNotEmpty() && !noCall) {
        val modifierSize = 24.dp
        // Clipping the whole row rounds only the outer corners of the first and last segments.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(modifierSize)
                .clip(RoundedCornerShape(2.dp))
        ) {
            progress.forEach {
                // only positive shares get a segment, weighted by their value
                if (it.first > 0F) {
                    Spacer(
                        modifier = Modifier
                            .height(modifierSize)
                            .weight(it.first)
                            .background(
                                color = colorResource(id = callColorRef[it.second])
                            )
                    )
                }
            }
        }
    } else {
        // The placeholder keeps the bar's 24dp height and 2dp corners so the layout below does not
        // shift.
        Card(
            modifier = Modifier
                .height(24.dp)
                .fillMaxWidth()
                .border(
                    border = BorderStroke(1.dp, colorResource(R.color.empty_bar_border)),
                    shape = RoundedCornerShape(2.dp)
                ),
            shape = RoundedCornerShape(2.dp),
            colors = CardDefaults.cardColors(containerColor = colorResource(R.color.gray))
        ) {}
    }

}
