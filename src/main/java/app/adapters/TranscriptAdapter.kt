/*
 * Shows plain transcript lines, one TextView row per string, each tagged with FullStory's
 * "fs-mask" class on bind. setTranscript swaps the list reference without any notify call, so the
 * caller has to notify the adapter for rows already on screen to change. getItemCount reads the
 * new list right away.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renrelin.leadcenter.R
import com.fullstory.FS

internal class TranscriptAdapter(
    private val context: Context,
    private var transcript: ArrayList<String>
) : RecyclerView.Adapter<TranscriptAdapter.TranscriptViewHolder>() {
    override fun onBindViewHolder(holder: TranscriptViewHolder, position: Int) {
        FS.addClass(holder.textView, "fs-mask")
        holder.textView.text = transcript[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TranscriptViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.N, parent, false)
        return TranscriptViewHolder(view)
    }

    fun setTranscript(transcript: ArrayList<String>) {
        this.transcript = transcript
    }

    override fun getItemCount(): Int {
        return transcript.size
    }

    internal class TranscriptViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView

        init {
            textView = itemView.findViewById<TextView>(R.id.k4)
        }
    }
}
