package app.diffs

import androidx.recyclerview.widget.DiffUtil
import app.calls2.SmsMessage

/**
 * Messages are the same item when their resource ids match, and unchanged when all their fields
 * match. A null list counts as empty.
 */
class MessageDiffCallback(
    private val oldList: List<SmsMessage>?,
    private val newList: List<SmsMessage>?
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList?.size ?: 0

    override fun getNewListSize(): Int = newList?.size ?: 0

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList!![oldItemPosition].resourceId == newList!![newItemPosition].resourceId

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList!![oldItemPosition] == newList!![newItemPosition]
}
