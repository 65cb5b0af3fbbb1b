/*
 * Shows a list of bitmaps, one per row, each with a button that asks the hosting activity to
 * remove the attachment at that row's index. The adapter only reads the items list it was given
 * and never changes it itself, so the removal and any later refresh are left to the activity.
 */
package app.adapters

import android.app.Activity
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.renrelin.leadcenter.R
import com.renrelin.leadcenter.activities.DetailsActivity
import com.renrelin.leadcenter.activities.DialerActivity

class ImageAdapter(
    private val context: Activity,
    private val items: ArrayList<Bitmap>,
) : RecyclerView.Adapter<ImageAdapter.ImageViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.H, parent, false)
        return ImageViewHolder(view)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item, position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class ImageViewHolder(private val root: View) : RecyclerView.ViewHolder(root) {
        private val imageView: ImageView = itemView.findViewById(R.id.v3)
        private val actionButton: ImageButton = itemView.findViewById(R.id.X4)
        fun bind(item: Bitmap, position: Int) {
            imageView.setImageBitmap(item)
            actionButton.setOnClickListener {
                // The index passed is the position captured when this row was bound. If the host
                // is neither of these two activities, the click does nothing.
                if (context is DialerActivity) {
                    context.removeAttachment(position)
                } else if (context is DetailsActivity) {
                    context.removeMmsAttachment(position)
                }
            }
        }
    }

}
