/*
 * Shows a selectable list of AvailableTag items, each row a checkbox and a label. Selection lives
 * on the AvailableTag objects themselves: a tap on the checkbox, row or label flips isSelected and
 * notifies the TagChangeListener. updateTags diffs the old and new lists through TagDiffCallback
 * and dispatches only the changes. It reaches the item animator through the RecyclerView kept
 * between attach and detach.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.calls2.AvailableTag
import app.utils.AgentMapper
import app.util.TagDiffCallback
import com.renrelin.leadcenter.R
import com.fullstory.FS

class TagAdapter(
    private val context: Context,
    private var tags: List<AvailableTag>,
    private val listener: TagChangeListener
) : RecyclerView.Adapter<TagAdapter.TagViewHolder>() {
    /**
     * Set while attached and null otherwise; only updateTags reads it.
     */
    private var recyclerView: RecyclerView? = null

    interface TagChangeListener {
        fun onSelectionChanged()
    }

    inner class TagViewHolder(view: View) : ParticipantAdapter.ParticipantViewHolder(view) {
        val container: ConstraintLayout = view.findViewById(R.id.Y5)
        val checkBox: AppCompatCheckBox = view.findViewById(R.id.W5)
        val label: TextView = view.findViewById(R.id.X5)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.M, parent, false)
        return TagViewHolder(view)
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        FS.addClass(holder.label, "fs-mask")
        val tag = tags[position]
        // The first row gets no top margin and each later row 12 dp, so spacing falls only between
        // rows; both branches set it because a recycled holder may carry the other value.
        if(position == 0) {
            val params = holder.container.layoutParams as MarginLayoutParams
            params.topMargin = AgentMapper.dpToPx(0)
            holder.container.layoutParams = params
        } else {
            val params = holder.container.layoutParams as MarginLayoutParams
            params.topMargin = AgentMapper.dpToPx(12)
            holder.container.layoutParams = params
        }
        holder.checkBox.isChecked = tag.isSelected
        // The three listeners capture this bind's tag, so a recycled holder acts on its new item
        // once rebound.
        holder.checkBox.setOnClickListener { toggleTag(tag, holder) }
        holder.container.setOnClickListener { toggleTag(tag, holder) }
        holder.label.setOnClickListener { toggleTag(tag, holder) }
        holder.label.text = tag.name ?: ""
    }

    /**
     * Flips the shared AvailableTag object, so the choice survives rebinding.
     */
    private fun toggleTag(tag: AvailableTag, holder: TagViewHolder) {
        tag.isSelected = !tag.isSelected
        holder.checkBox.isChecked = tag.isSelected
        listener.onSelectionChanged()
    }

    override fun getItemCount(): Int = tags.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    fun updateTags(newTags: List<AvailableTag>) {
        val diffResult = DiffUtil.calculateDiff(TagDiffCallback(tags, newTags))
        // When the list grows (say 3 to 5 tags), row 0 is rebound so its zero top margin is
        // reapplied; nothing here scrolls.
        val shouldScrollToTop = tags.size < newTags.size
        tags = newTags
        (recyclerView?.itemAnimator as? SimpleItemAnimator)?.setSupportsChangeAnimations(false)
        if(shouldScrollToTop) {
            notifyItemChanged(0)
        }
        diffResult.dispatchUpdatesTo(this)
    }
}
