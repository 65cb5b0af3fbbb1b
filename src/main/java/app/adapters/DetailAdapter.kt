/*
 * Shows a list of Details as title/value rows in a RecyclerView. onCreateViewHolder inflates a
 * row, DetailViewHolder caches its three views, and onBindViewHolder fills them from the list
 * entry at the bound position. The value text is tagged "fs-mask" for FullStory, and the divider
 * is hidden on the last row only.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.calls.Log
import app.calls2.Details
import com.renrelin.leadcenter.R
import com.fullstory.FS

class DetailAdapter(
    private val context: Context,
    private var details: ArrayList<Details>,
) : RecyclerView.Adapter<DetailAdapter.DetailViewHolder>() {

    class DetailViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.t6)
        val value: TextView = view.findViewById(R.id.m1)
        val divider: View = view.findViewById(R.id.Y2)
    }

    override fun onBindViewHolder(viewHolder: DetailViewHolder, position: Int) {
        Log.logTrace()
        FS.addClass(viewHolder.value, "fs-mask")
        val detail = details[position]

        viewHolder.title.text = detail.title
        viewHolder.value.text = detail.value

        // In a 3-item list, positions 0 and 1 show the divider and position 2 (size - 1) hides it,
        // so a single-item list has no divider.
        viewHolder.divider.visibility = if (position == details.size - 1) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DetailViewHolder {
        Log.logTrace()
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.s, parent, false)
        return DetailViewHolder(view)
    }

    override fun getItemCount() = details.size

    /**
     * Only swaps the backing list reference; the rows change when RecyclerView next counts or
     * binds items.
     */
    fun setDetails(details: ArrayList<Details>) {
        this.details = details
    }
}
