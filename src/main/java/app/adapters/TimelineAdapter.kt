/*
 * Lists timeline interactions, each row showing an icon found by drawable name, a title and a
 * date; tapping a row opens its details. The click builds DetailsIntentData from the interaction
 * and isOutgoingEnabled. It then sends interactions of type "sms" to the compact details screen
 * and all other types to the full one, both through IntentNavigator.Launcher. updateTimeline diffs
 * the new list against the current one, replaces the contents of the shared interactions list in
 * place, then dispatches the changes.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.calls.Log
import app.calls2.DetailsIntentData
import app.calls2.TimelineInteraction
import app.navigation.IntentNavigator
import app.utils.AgentMapper
import app.utils.TimelineDiffCallback
import com.renrelin.leadcenter.R

internal class TimelineAdapter(
    private val context: Context,
    private var interactions: MutableList<TimelineInteraction>,
    private var isOutgoingEnabled: Boolean
) : RecyclerView.Adapter<TimelineAdapter.TimelineViewHolder>(), IntentNavigator {

    private fun onInteractionClicked(interaction: TimelineInteraction, view: View) {
        launchInteraction(interaction)
    }

    private fun launchInteraction(interaction: TimelineInteraction) {
        val detailsIntentData = DetailsIntentData(
            interaction.outBoundNumber,
            interaction.interactionRid,
            interaction.interactionState,
            isSoftPhoneEnabled = isOutgoingEnabled
        )

        // The type comparison is exact and case-sensitive, so only "sms" gets the compact screen.
        if (interaction.type == "sms") {
            IntentNavigator.Launcher.launchDetailsCompact(detailsIntentData, context)
        } else {
            IntentNavigator.Launcher.launchDetails(detailsIntentData, context)
        }
    }

    override fun onBindViewHolder(holder: TimelineViewHolder, position: Int) {
        Log.logTrace()
        val interaction = interactions[position]

        // The icon is looked up by its resource name at bind time; getIdentifier returns 0 when no
        // drawable has that name.
        val iconId = context.resources.getIdentifier(
            interaction.icon, "drawable", context.packageName
        )
        val drawable = ContextCompat.getDrawable(context, iconId)
        // Only the "ic_undefined" icon gets 10 dp of padding on each side. Every other icon resets
        // the padding to 0, because holders are recycled and may still carry it.
        if (interaction.icon == "ic_undefined") {
            val padding = AgentMapper.dpToPx(10)
            holder.iconView.setPadding(padding, padding, padding, padding)
        } else {
            holder.iconView.setPadding(0, 0, 0, 0)
        }

        holder.iconView.setImageDrawable(drawable)
        holder.titleView.text = interaction.title
        holder.detailView.text = interaction.date
        // The listener captures this bind's interaction, so a recycled row opens the item it
        // currently shows.
        holder.rowLayout.setOnClickListener { onInteractionClicked(interaction, it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimelineViewHolder {
        Log.logTrace()
        val view = LayoutInflater.from(context).inflate(R.layout.A, parent, false)
        return TimelineViewHolder(view)
    }

    /**
     * Update the timeline with a new list. DiffUtil is leveraged to avoid refreshing
     * the entire list unnecessarily.
     *
     * @param timelineInteractions The new list to display
     */
    fun updateTimeline(timelineInteractions: List<TimelineInteraction>) {
        Log.logTrace()
        // The diff is computed before interactions is cleared, since the callback holds this same
        // list object.
        val diffResult: DiffUtil.DiffResult =
            DiffUtil.calculateDiff(TimelineDiffCallback(interactions, timelineInteractions))

        // Contents are replaced in place, so the list the caller passed to the constructor changes
        // too.
        interactions.clear()
        interactions.addAll(timelineInteractions)

        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int {
        return interactions.size
    }

    internal class TimelineViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iconView: ImageView
        val titleView: TextView
        val detailView: TextView
        val rowLayout: ConstraintLayout

        init {
            iconView = itemView.findViewById<ImageView>(R.id.N2)
            titleView = itemView.findViewById<TextView>(R.id.P2)
            detailView = itemView.findViewById<TextView>(R.id.K2)
            rowLayout = itemView.findViewById<ConstraintLayout>(R.id.M2)
        }
    }
}
