/*
 * Lists interactions in a RecyclerView. Each row shows an icon chosen from the type and
 * disposition, the person name, extra info and a time formatted in the company time zone. Tapping
 * a row opens either the details screen or the recent-SMS screen for that interaction. The
 * expanded flag given at construction is passed on to the screen that opens.
 */
package app.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import api.model.Interaction
import app.calls.Log
import app.calls.PrefStore
import app.calls.TimeFormatter
import app.calls2.DetailsIntentData
import app.navigation.IntentNavigator
import com.renrelin.leadcenter.R

class InteractionAdapter(
    private val context: Context,
    private var interactions: List<Interaction>,
    private var expanded: Boolean,
    ) :
    RecyclerView.Adapter<InteractionAdapter.InteractionViewHolder>() {

    /**
     * Only swaps the backing list and does not notify the adapter, so callers need to trigger a
     * refresh for the rows to change.
     */
    fun setInteractions(interactions: List<Interaction>) {
        this.interactions = interactions
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): InteractionViewHolder {
        Log.logTrace()
        val itemView = LayoutInflater.from(context)
            .inflate(
                R.layout.C,
                parent,
                false,
            )

        return InteractionViewHolder(itemView)
    }


    /**
     * A type whose text contains "Call" (case-sensitive) opens details. Any other type, including
     * null (treated as empty), opens recent SMS with the interaction's person id.
     */
    private fun startInteraction(
        type: String?,
        interaction: Interaction,
    ) {
        if (type.orEmpty().contains("Call")) {
            IntentNavigator.Launcher.launchDetails(
                DetailsIntentData(
                    interactionRid = interaction.id,
                    isSoftPhoneEnabled = expanded,
                ),
                context,
            )
        } else {
            IntentNavigator.Launcher.launchRecentSms(
                interactionRid = interaction.id,
                phonyPersonId = interaction.personRid,
                context,
                expanded,
            )
        }
    }

    override fun getItemCount(): Int =
        interactions.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(
        viewHolder: InteractionViewHolder,
        position: Int,
    ) {
        Log.logTrace()

        val interaction = interactions[position]

        viewHolder.run {
            iconView.setImageDrawable(iconFor(interaction.disposition, interaction.type))
            // The disposition string also serves as the icon's accessibility description, and a
            // null disposition clears it.
            iconView.contentDescription = interaction.disposition
            titleView.text = interaction.personName
            descriptionView.text = interaction.additionalInfo
            // The time is formatted with the time zone read from PrefStore on every bind.
            timeView.text =
                TimeFormatter.formatSmartDate(interaction.interactedAt, PrefStore.getCompanyTimeZone())
            // The lambda looks up interactions[position] when the click fires. After
            // setInteractions, it therefore takes the entry at that index in whichever list is
            // current by then.
            rootLayout.setOnClickListener { startInteraction(interaction.type, interactions[position]) }
        }
    }

    /**
     * For call types, known disposition strings map to fixed drawables, and unknown or null
     * dispositions get the same drawable as "outbound". Every non-call type shares one drawable.
     * For example, type "Outbound Call" with disposition "missed" gives R.drawable.C, while type
     * "Sms" with any disposition gives R.drawable.F.
     */
    private fun iconFor(
        disposition: String?,
        type: String?,
    ) =
        when {
            type.orEmpty().contains("Call") -> {
                when (disposition) {
                    "in_progress", "answered" -> R.drawable.B
                    "abandoned" -> R.drawable.a
                    "missed" -> R.drawable.C
                    "outbound" -> R.drawable.E
                    "voicemail" -> R.drawable.H
                    "voicemail_with_transcript" -> R.drawable.I
                    else -> R.drawable.E
                }
            }

            else -> R.drawable.F
        }
            .let { ContextCompat.getDrawable(context, it) }


    class InteractionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootLayout: ConstraintLayout = itemView.findViewById(R.id.H4)
        val iconView: ImageView = itemView.findViewById(R.id.G4)
        val titleView: TextView = itemView.findViewById(R.id.D4)
        val descriptionView: TextView = itemView.findViewById(R.id.y4)
        val timeView: TextView = itemView.findViewById(R.id.K4)
    }

    companion object {
        const val PREVIEW_LIMIT = 8
    }
}
