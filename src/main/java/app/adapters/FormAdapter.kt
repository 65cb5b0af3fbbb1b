/*
 * Shows read-only title/value pairs in a RecyclerView, one inflated row per FormRow in the list
 * given at construction. Binding reads the row at the adapter position and puts each field into
 * its TextView, using the same string resource whenever the title or the value is null.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.calls2.FormRow
import com.renrelin.leadcenter.R
import com.fullstory.FS

internal class FormAdapter(
    private val context: Context,
    private var formData: List<FormRow>
) : RecyclerView.Adapter<FormAdapter.FormViewHolder>() {
    override fun onBindViewHolder(holder: FormViewHolder, position: Int) {
        // The value view is tagged with FullStory's "fs-mask" class on every bind, not only at
        // creation, so recycled holders are tagged too.
        FS.addClass(holder.valueView, "fs-mask")
        val formRow = formData[position]
        holder.titleView.text = formRow.title ?: context.getString(R.string.V)
        holder.valueView.text = formRow.value ?: context.getString(R.string.V)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FormViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.u, parent, false)
        return FormViewHolder(view)
    }

    override fun getItemCount(): Int {
        return formData.size
    }

    inner class FormViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView
        val valueView: TextView

        init {
            titleView = itemView.findViewById<TextView>(R.id.b2)
            valueView = itemView.findViewById<TextView>(R.id.c2)
        }
    }
}
