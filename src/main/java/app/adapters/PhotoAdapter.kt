/*
 * Shows a list of optional bitmaps, one per row. A present bitmap is drawn in the image view,
 * while a null entry hides the image view and shows a placeholder layout instead. The list is a
 * public property, so callers can read or change its entries; the adapter itself only reads it.
 */
package app.adapters

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.renrelin.leadcenter.R
import com.fullstory.FS

class PhotoAdapter(
    private val context: Context,
    val bitmaps: ArrayList<Bitmap?>,
) :
    RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder>() {

    inner class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val photoView: ImageView = itemView.findViewById(R.id.m3)
        val placeholderLayout: ConstraintLayout = itemView.findViewById(R.id.u3)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.I, parent, false)
        return PhotoViewHolder(view)
    }

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        // Every bind tags the photo view with the FullStory "fs-mask" class, so session capture
        // masks its contents.
        FS.addClass(holder.photoView, "fs-mask")
        val item = bitmaps[position]
        val photo = holder.photoView
        val placeholderLayout = holder.placeholderLayout
        // Both branches set both visibilities because a recycled holder may still carry the
        // opposite state from its previous item.
        if (item != null) {
            photo.setImageBitmap(item)
            placeholderLayout.visibility = View.GONE
            photo.visibility = View.VISIBLE
        } else {
            photo.visibility = View.GONE
            placeholderLayout.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int = bitmaps.size
}
