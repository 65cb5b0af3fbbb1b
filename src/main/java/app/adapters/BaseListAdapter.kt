package app.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base for the list adapters whose rows all share one holder type, BaseViewHolder.
 */
abstract class BaseListAdapter : RecyclerView.Adapter<BaseListAdapter.BaseViewHolder>() {
    open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
