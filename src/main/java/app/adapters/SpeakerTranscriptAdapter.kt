/*
 * Lists transcript entries as speaker and phrase rows in a RecyclerView. Both texts get
 * FullStory's "fs-mask" class on each bind. setTranscript only swaps the list reference, so after
 * calling it the caller has to notify the adapter for rows on screen to change. getItemCount reads
 * the new list right away.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.calls.Log
import app.calls2.Transcript
import com.renrelin.leadcenter.R
import com.fullstory.FS

internal class SpeakerTranscriptAdapter(
    private val context: Context,
    private var transcript: ArrayList<Transcript>
) : RecyclerView.Adapter<SpeakerTranscriptAdapter.SpeakerViewHolder>() {

    override fun onBindViewHolder(holder: SpeakerViewHolder, position: Int) {
        FS.addClass(holder.speakerView, "fs-mask")
        FS.addClass(holder.messageView, "fs-mask")
        val item = transcript[position]
        holder.speakerView.text = item.speaker
        holder.messageView.text = item.phrase
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpeakerViewHolder {
        // Log.logTrace runs only when a row view is inflated, not on each bind.
        Log.logTrace()
        val view = LayoutInflater.from(context).inflate(R.layout.v, parent, false)
        return SpeakerViewHolder(view)
    }

    /**
     * No notify call is made here.
     */
    fun setTranscript(transcript: ArrayList<Transcript>) {
        this.transcript = transcript
    }

    override fun getItemCount(): Int {
        return transcript.size
    }

    internal class SpeakerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val speakerView: TextView
        val messageView: TextView

        init {
            // Message id k4 is the same id TranscriptAdapter looks up in its own layout.
            speakerView = itemView.findViewById<TextView>(R.id.N5)
            messageView = itemView.findViewById<TextView>(R.id.k4)
        }
    }
}
