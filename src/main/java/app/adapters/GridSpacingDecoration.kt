/*
 * Adds 16 dp of bottom spacing under every row of a GridLayoutManager list except the last, so the
 * grid ends flush. Row numbers come from the adapter position divided by the span count, so each
 * item is counted as taking one span.
 */
package app.adapters

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.utils.AgentMapper
import kotlin.math.ceil

internal class GridSpacingDecoration : RecyclerView.ItemDecoration() {
    private val spacing = AgentMapper.dpToPx(16)

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // The cast throws ClassCastException if the list uses any other layout manager.
        val manager = parent.layoutManager as GridLayoutManager
        val spanCount = manager.spanCount
        val itemCount = manager.itemCount
        // Total rows, rounded up: 7 items over 3 spans give ceil(7/3) = 3 rows.
        val rows = ceil(itemCount / spanCount.toDouble()).toInt()

        val itemPosition = parent.getChildAdapterPosition(view)

        // -1 is RecyclerView.NO_POSITION, which a view can have while it is being removed; it gets
        // the default offsets.
        if (itemPosition == -1) {
            super.getItemOffsets(outRect, view, parent, state)
            return
        }

        // 1-based row of this item: position 5 with 3 spans gives ceil(6/3) = 2, so it gets
        // spacing when there are 3 rows.
        val row = ceil((itemPosition + 1) / spanCount.toDouble()).toInt()

        // Every row except the last one gets bottom spacing
        if (row != rows) {
            outRect.bottom = spacing
        }
    }
}
