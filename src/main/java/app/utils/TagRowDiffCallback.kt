package app.utils

import androidx.recyclerview.widget.DiffUtil
import app.calls2.TagData

/**
 * Rows are the same item when their type and tag id match, and unchanged when the whole row
 * matches.
 */
class TagRowDiffCallback(
    private val oldList: List<TagData>,
    private val newList: List<TagData>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        return oldItem.type == newItem.type && oldItem.tag?.id == newItem.tag?.id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition] == newList[newItemPosition]
}
