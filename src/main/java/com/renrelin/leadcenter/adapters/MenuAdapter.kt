/*
 * Supplies the attachment menu grid: three fixed items, each holding only an icon resource, are
 * inflated from one item layout and bound by position. A tap is routed by the item's icon resource
 * and by whether the view's context is a DialerActivity or a DetailsActivity, and it calls that
 * activity's camera or picker method directly. With any other context the tap does nothing.
 * setListener stores a listener handed in from the recycler view.
 */
package com.renrelin.leadcenter.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.renrelin.leadcenter.R
import com.renrelin.leadcenter.activities.DetailsActivity
import com.renrelin.leadcenter.activities.DialerActivity

class MenuAdapter(
    private val context: Context
) : RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {
    private val defaultMenus = arrayListOf(
            MenuItem2(R.drawable.ic_mms_camera),
            MenuItem2(R.drawable.ic_mms_gallery),
            MenuItem2(R.drawable.ic_mms_file)
    )

    /**
     * The adapter counts and binds this list, not defaultMenus, so positions 0, 1 and 2 map to the
     * camera, gallery and file entries.
     */
    private val menus = ArrayList<MenuItem2>().apply {
        addAll(defaultMenus)
    }

    private var listener: MenuClickListener? = null

    fun setListener(listener: MenuClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        return MenuViewHolder.create(parent, viewType)
    }

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        holder.bind(menus[position])
    }

    override fun getItemCount(): Int {
        return menus.size
    }

    class MenuViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * Sets the click listener again on every bind, so a recycled holder acts for the item it
         * currently shows.
         */
        fun bind(menu: MenuItem2) = with(itemView) {
            findViewById<ImageView>(R.id.mms_menu_icon).setImageDrawable(ContextCompat.getDrawable(context, menu.drawableRes))
            itemView.setOnClickListener {
                val context = itemView.context
                // Dispatch keys on the icon resource, not the position, so reordering menus keeps
                // each icon's action. A resource matching no branch does nothing.
                when (menu.drawableRes) {
                    R.drawable.ic_mms_camera -> {
                        if (context is DialerActivity) {
                            context.openCamera()
                        } else if (context is DetailsActivity) {
                            context.takePhoto()
                        }
                    }
                    R.drawable.ic_mms_gallery -> {
                        if (context is DialerActivity) {
                            context.openGallery()
                        } else if (context is DetailsActivity) {
                            context.pickFromGalleryOrPermission()
                        }
                    }
                    R.drawable.ic_mms_file -> {
                        if (context is DialerActivity) {
                            context.pickFromGetContent()
                        } else if (context is DetailsActivity) {
                            context.pickFromGallery()
                        }
                    }
                }
            }
        }

        companion object {
            private val LAYOUT_ID = R.layout.item_mms_menu

            fun getLayoutId(): Int {
                return LAYOUT_ID
            }

            fun create(parent: ViewGroup, viewType: Int): MenuViewHolder {
                // attachToRoot is false because RecyclerView adds the view itself. viewType is
                // ignored since there is a single layout.
                val view = LayoutInflater.from(parent.context).inflate(getLayoutId(), parent, false)
                return MenuViewHolder(view)
            }
        }
    }

    /**
     * Equality and hashing come from drawableRes alone, so two entries with the same icon compare
     * equal.
     */
    data class MenuItem2(
        val drawableRes: Int
    ) {
        override fun toString(): String {
            return "Menu(drawable=$drawableRes)"
        }
    }

    interface MenuClickListener {

    }
}
