package app.util

import androidx.recyclerview.widget.DiffUtil
import app.calls2.AvailableTag

/**
 * Tags are the same item when their ids match, and unchanged when all their fields match.
 */
class TagDiffCallback(
    private val oldList: List<AvailableTag>,
    private val newList: List<AvailableTag>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].id == newList[newItemPosition].id

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition] == newList[newItemPosition]
}
