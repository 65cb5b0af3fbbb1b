/*
 * Shows a column of tag chips plus an add row. It removes tags only after the user confirms a
 * dialog, and it opens TagsActivity for choosing tags. A row whose TagData.type is TagType.ADD_TAG
 * gets view type 0 and the add layout; any other row gets type 1 and a chip. Confirming removal
 * only reports the tag to TagListener.onTagDeleted. The list itself changes only through
 * updateTags, which diffs, replaces the shared tags list in place, rebinds the last row for its
 * margin and then calls onTagsUpdated.
 */
package app.adapters

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.calls2.TagData
import app.calls2.TagType
import app.utils.AgentMapper
import app.utils.TagRowDiffCallback
import com.renrelin.leadcenter.R
import com.renrelin.leadcenter.activities.TagsActivity
import com.fullstory.FS

internal class TagListAdapter(
    private val context: Context,
    private var tags: MutableList<TagData>,
    private val interactionId: String,
    private val selectedTags: ArrayList<Int>,
    private val resultLauncher: ActivityResultLauncher<Intent>,
    private val listener: TagListener
) : RecyclerView.Adapter<BaseListAdapter.BaseViewHolder>() {
    /**
     * Set only while the adapter is attached, so updateTags can reach the item animator; it is
     * null otherwise and the animator step is skipped.
     */
    private var recyclerView: RecyclerView? = null

    private fun resolveColorId(colorName: String): Int {
        // Gets the color resource id named by the tag data. It returns -1 when getIdentifier finds
        // no such name (it returns 0) or when the lookup throws, so the caller can fall back to
        // R.color.t.
        var colorId = -1
        try {
            colorId = context.resources.getIdentifier(colorName, "color", context.packageName).takeIf { it != 0 } ?: -1
        } catch (ignored: Exception) { }
        return colorId
    }

    private fun showRemoveDialog(tagData: TagData, view: View) {
        // The message is the tag name in quotes, or just the empty quotes when the name is null.
        AlertDialog.Builder(context, R.style.c)
            .setTitle(context.getString(R.string.R))
            .setMessage("\"" + (tagData.tag?.name ?: "") + "\"")
            .setNegativeButton(context.getString(R.string.H), null)
            .setPositiveButton(context.getString(R.string.Q)) { dialog, which -> onRemoveConfirmed(tagData, dialog, which) }
            .show()
    }

    private fun onRemoveConfirmed(tagData: TagData, dialog: DialogInterface, which: Int) {
        // Only forwards the tag; this adapter's list is untouched until the owner calls
        // updateTags.
        listener.onTagDeleted(tagData)
    }

    private fun openTagsActivity(view: View) {
        val intent = Intent(context, TagsActivity::class.java)
        intent.putExtra("SELECTED_TAGS", selectedTags)
        intent.putExtra("INTERACTION_ID", interactionId)

        // The result comes back through resultLauncher's callback, not through this adapter.
        resultLauncher.launch(intent)
    }

    override fun onBindViewHolder(holder: BaseListAdapter.BaseViewHolder, position: Int) {
        val tagData = tags[position]
        // Holder type follows getItemViewType for the same position, so ADD_TAG rows arrive as
        // AddTagViewHolder.
        if (holder is TagViewHolder) {
            FS.addClass(holder.textView, "fs-mask")
            val tag = tagData.tag
            // With a null tag, the chip holder is left as it was last bound.
            if (tag != null) {
                holder.textView.text = tag.name ?: ""
                // A named color that resolves tints the chip with it; an unknown name falls back
                // to R.color.t.
                tag.color?.let {
                    val resolvedColor = resolveColorId(it)
                    if (resolvedColor != -1) {
                        holder.textView.backgroundTintList = ColorStateList.valueOf(
                            ContextCompat.getColor(
                                context,
                                resolvedColor
                            )
                        )
                    } else {
                        holder.textView.backgroundTintList = ColorStateList.valueOf(
                            ContextCompat.getColor(context, R.color.t)
                        )
                    }
                }

                // Covers a null color, which the let block above skips, so it also gets the
                // R.color.t fallback.
                if (tag.color == null) {
                    holder.textView.backgroundTintList =
                        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.t))
                }
                (holder.textView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin =
                    AgentMapper.dpToPx(
                        if (position == tags.lastIndex)
                            0
                        else
                            TAG_MARGIN_DP
                    )
                // Before this line the chip's bottom margin is set to TAG_MARGIN_DP, or to 0 at
                // the last position. That is why updateTags rebinds the row that used to be last.
                holder.textView.setOnClickListener { showRemoveDialog(tagData, it) }
            }
        } else if (holder is AddTagViewHolder) {
            holder.textView.setOnClickListener { openTagsActivity(it) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListAdapter.BaseViewHolder {
        // 0 is the view type getItemViewType returns for ADD_TAG rows.
        if (viewType == 0) {
            val view = LayoutInflater.from(context).inflate(R.layout.q, parent, false)
            return AddTagViewHolder(view)
        }
        val view = LayoutInflater.from(context).inflate(R.layout.J, parent, false)
        return TagViewHolder(view)
    }

    /**
     * Update the list of tags with a new one. DiffUtil is leveraged to avoid refreshing the entire
     * list unnecessarily.
     *
     * It also notifies the listener.
     *
     * @param newTags The new list of tags to display
     */
    fun updateTags(newTags: List<TagData>) {
        // The diff has to be computed before tags is cleared. The callback holds this same list
        // object, so diffing afterwards would compare the new list against itself.
        val diffResult: DiffUtil.DiffResult = DiffUtil.calculateDiff(TagRowDiffCallback(tags, newTags))

        // When tags were added, the previously last item is refreshed; change animations are turned off.
        var animateIndex: Int = -1
        // Appending rows means the old last row now needs a full margin. With 3 old tags and 5 new
        // ones, animateIndex is 2.
        if (tags.size < newTags.size)
            animateIndex = tags.lastIndex

        (recyclerView?.itemAnimator as? SimpleItemAnimator)?.setSupportsChangeAnimations(false)

        // In-place replacement keeps the list object the callback and the caller share.
        tags.clear()
        tags.addAll(newTags)

        // When the list did not grow, the new last row is rebound so its margin drops to 0. Going
        // from 4 tags to 3 rebinds index 2.
        if (animateIndex != -1 && animateIndex < tags.size) {
            notifyItemChanged(animateIndex)
        }
        else if (tags.isNotEmpty()) {
            notifyItemChanged(tags.lastIndex)
        }

        // Dispatched after the swap, so the binds it triggers read the new tags.
        diffResult.dispatchUpdatesTo(this)
        listener.onTagsUpdated()
    }

    override fun getItemCount(): Int {
        return tags.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (tags[position].type == TagType.ADD_TAG) 0 else 1
    }

    public override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    public override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    internal inner class AddTagViewHolder(view: View) : BaseListAdapter.BaseViewHolder(view) {
        val textView: TextView

        init {
            textView = itemView.findViewById<TextView>(R.id.a6)
        }
    }

    internal inner class TagViewHolder(view: View) : BaseListAdapter.BaseViewHolder(view) {
        val textView: TextView

        init {
            textView = itemView.findViewById<TextView>(R.id.Z5)
        }
    }

    interface TagListener {
        fun onTagDeleted(tag: TagData)
        fun onTagsUpdated()
    }

    companion object {
        /**
         * Bottom margin in dp between chips; dpToPx converts it when a chip is bound.
         */
        private const val TAG_MARGIN_DP = 12
    }
}
