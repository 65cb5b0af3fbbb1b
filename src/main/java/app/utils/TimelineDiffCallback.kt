package app.utils

import androidx.recyclerview.widget.DiffUtil
import app.calls2.TimelineInteraction

/**
 * Entries are the same item when their interaction rids match, and unchanged when all their
 * fields match.
 */
class TimelineDiffCallback(
    private val oldList: List<TimelineInteraction>,
    private val newList: List<TimelineInteraction>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].interactionRid == newList[newItemPosition].interactionRid

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition] == newList[newItemPosition]
}
