package app.calls

import android.content.Context
import android.content.Intent
import app.calls2.CallData
import app.calls2.DetailsIntentData
import app.calls2.InteractionInfo
import com.renrelin.leadcenter.R
import com.twilio.audioswitch.AudioSwitch
import com.twilio.voice.Call
import com.twilio.voice.CallInvite

class CallManager {
    var muteState: Pair<Boolean, Boolean> = Pair(false, false)
    val recentCallSids: MutableList<String> = mutableListOf()
    var callsById: MutableMap<String, CallData?> = LinkedHashMap()
    var pendingInvites: MutableList<CallInvite?> = ArrayList()
    var pendingInvite: CallInvite? = null
    // Invite of the call put on hold while another call connects
    var currentInvite: CallInvite? = null
    @JvmField
    var activeCall: Call? = null
    var muted = false
    var speakerphone = false
    var audioSwitch: AudioSwitch? = null
    var callSettings: InteractionInfo? = null
    var pendingIntent: Intent? = null
    var uiState: DetailsIntentData = DetailsIntentData()
    var callDataState: CallDataState = CallDataState()

    /**
     * What is kept of the call that ended last, after its entry has left callsById.
     */
    data class CallDataState(
        val sourceText: String? = null,
        val interactionId: String? = null,
        val callEnded: Boolean = false
    )

    /**
     * Maps a caller address to an internal agent's name, falling back to the default caller name.
     */
    fun resolveCallerName(
        from: String,
        context: Context,
    ): String {
        var displayName = context.getString(R.string.default_caller_name)
        // Drops everything up to the first colon, e.g. "client:agent7" gives "agent7". With no
        // colon the whole string is kept.
        val formatted = from.substring(from.indexOf(":") + 1)
        val internal = PrefStore.getInternallyCallableAgentsMapping()
        if (internal != null && internal.containsKey(formatted)) {
            val name = internal[formatted].toString()
            // A blank mapped name keeps the default.
            if (!name.isBlank()) displayName = name
        }
        return displayName
    }

    // Sid of the active call, else of the first known invite, else empty
    fun currentCallSid(): String {
        // Uses the first entry in insertion order.
        val invite = callsById.entries.firstOrNull()?.value?.callInvite
        val sid =
            if (activeCall != null) {
                activeCall!!.sid
            } else if (invite != null) {
                invite.callSid
            } else {
                ""
            }
        return sid ?: ""
    }

    fun findInviteByState(state: CallState): CallInvite? = callsById.entries.firstOrNull { it.value?.state == state }?.value?.callInvite

    /**
     * The pending invite, else the first invite still ringing.
     */
    fun findPendingInvite(): CallInvite? = pendingInvite ?: findInviteByState(CallState.INCOMING)

    /**
     * Prefers the active call, then the pending invite.
     */
    fun currentCallerName(context: Context): String {
        return if (activeCall != null) {
            resolveCallerName(activeCall!!.from.toString(), context)
        } else if (pendingInvite != null) {
            resolveCallerName(pendingInvite!!.from.toString(), context)
        } else {
            context.getString(R.string.caller_name_unavailable)
        }
    }

    /**
     * True only when exactly one call is tracked and it is ON_HOLD.
     */
    fun isOnHold(): Boolean = callsById.size == 1 && callsById.entries.firstOrNull()?.value?.state == CallState.ON_HOLD

    /**
     * With an active call whose sid is in the map, the map shrinks to that call's entry.
     * Otherwise the pending invite and the map are cleared.
     */
    fun reconcileActiveCall() {
        val sid = activeCall?.sid
        var matched = false

        if (activeCall != null && sid != null) {
            for (entry in callsById) {
                if (sid == entry.key) {
                    pendingInvite = entry.value?.callInvite
                    // Reassigning replaces the map; the loop keeps walking the old one.
                    callsById = mutableMapOf(sid to entry.value)
                    matched = true
                }
            }
        }

        if (!matched) {
            pendingInvite = null
            callsById = LinkedHashMap()
        }
    }

    companion object Factory {
        private var instance: CallManager? = null

        /**
         * Creates the instance on first use; the result is never null.
         */
        @JvmStatic
        fun getInstance(): CallManager? {
            if (instance == null) {
                instance = CallManager()
            }
            return instance
        }

        /**
         * The instance if one was created, without creating it.
         */
        @JvmStatic
        fun peekInstance(): CallManager? = instance

        @JvmStatic
        fun reset() {
            // The next getInstance call builds a fresh manager with default state.
            instance = null
        }
    }
}
