package com.renrelin.leadcenter.activities

import android.app.NotificationManager
import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.ui.binding.PlayerControlsBinding
import app.calls.CallManager
import calls.CallState
import app.calls.Dialogs
import app.calls.PhoneFormatter
import app.calls.PrefStore
import com.renrelin.leadcenter.R
import com.twilio.audioswitch.AudioDevice
import com.twilio.voice.Call
import com.twilio.voice.CallInvite
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.calls2.CallData
import app.calls2.Contact
import app.calls2.InteractionApi
import app.navigation.CallActionListener

@AndroidEntryPoint
class ActiveCallActivity : AppCompatCallActivity(),
    CallActionListener {

    private lateinit var receiver: IncomingCallReceiver

    private val callListener: Call.Listener = createCallListener()
    private var displayText = ""
    private var callLoaded = false
    private var callAnswered = false
    private var binding: PlayerControlsBinding? = null
    private var audioDevice: AudioDevice? = null
    private var notificationManager: NotificationManager? = null
    private var contactInfo: Triple<String, String, String>? = null
    private var notificationId = 0

    /**
     * Handles a disconnect broadcast. Missing extras become empty strings, so the sid comparison
     * below still runs and simply never matches.
     */
    private fun handleCallDisconnectedIntent(intent: Intent) {
        val sid = intent.getStringExtra("CALL_DISCONNECTED_ID") ?: ""
        val message = intent.getStringExtra("CALL_ERROR_MESSAGE") ?: ""
        val preferenceManager = CallManager.peekInstance()
        val callsSize = preferenceManager?.callsById?.size ?: 0

        // With two or more calls the pending notice always shows. With exactly one, it shows only
        // if the remaining call is not the one that just dropped. With zero, nothing shows.
        when {
            callsSize > 1 -> {
                Dialogs.showPendingNotice(this@ActiveCallActivity)
            }
            callsSize == 1 -> {
                val firstCallsById1 = preferenceManager?.callsById?.entries?.firstOrNull()
                val firstCallsById = firstCallsById1?.key
                if (firstCallsById != sid) {
                    Dialogs.showPendingNotice(this@ActiveCallActivity)
                }
            }
        }
        // A held call only resets the views. The size-based handling and the transfer cleanup
        // below are skipped, and so is the muted path.
        if (preferenceManager?.isOnHold() == true) {
            resetCallViews()
        } else if (preferenceManager != null && !preferenceManager.isMuted) {
            // Exactly two tracked calls dims the label and disables mute and share until the
            // delayed restore. Any other count removes the session straight away.
            when (preferenceManager.callsById.size) {
                2 -> {
                    binding?.timer?.setVisibility(View.INVISIBLE)
                    binding?.labelThree?.setAlpha(.4f)
                    binding?.timeText?.setVisibility(View.VISIBLE)
                    binding?.recordText?.setVisibility(View.GONE)
                    binding?.recordButton?.setVisibility(View.GONE)
                    binding?.muteButton?.setEnabled(false)
                    binding?.volumeText?.setEnabled(false)
                    binding?.shareButton?.setEnabled(false)
                    binding?.shareText?.setEnabled(false)
                    // Keep the controls disabled for two seconds before restoring them
                    lifecycleScope.launch(Dispatchers.Main) {
                        // The restore and updateCallDetails run inside lifecycleScope, so they
                        // never run if the activity is destroyed within these two seconds.
                        delay(2000)
                        binding?.labelThree?.setAlpha(1.0f)
                        binding?.timeText?.setVisibility(View.GONE)
                        binding?.timer?.setVisibility(View.VISIBLE)
                        binding?.muteButton?.setEnabled(true)
                        binding?.volumeText?.setEnabled(true)
                        binding?.shareButton?.setEnabled(true)
                        binding?.shareText?.setEnabled(true)
                        updateCallDetails(this@ActiveCallActivity, preferenceManager, sid, message)
                    }
                }
                else -> removeCallSession(preferenceManager!!, sid, message)
            }
            // Cleared after both broadcasts, so each finished transfer broadcasts only once.
            if (PrefStore.transferTarget != null) {
                sendFinishTransferBroadcast()
                broadcastFinishList()
                PrefStore.transferTarget = null
            }
        }
        // This path runs only when the muted branch above was skipped. It marks the agent busy if
        // the active call is on hold.
        if (preferenceManager?.isMuted == true) {
            val calls = preferenceManager.callsById
            val activeCall = preferenceManager.activeCall
            val call = calls[activeCall?.getSid()]
            if (call?.state == CallState.ON_HOLD) {
                setAgentBusy(true)
            }
        }
        // Always cleared, so the next disconnect goes through the normal branches.
        preferenceManager?.isMuted = false
    }

    companion object {

        private fun doNothing() {}

        /**
         * Rewrites the stored entry for this call as ACTIVE and accepts the invite only if it is
         * not yet answered.
         */
        private fun acceptIncomingInvite(
            invite: CallInvite,
            capturedInvite: CallInvite,
            callAnswered: Boolean,
            activity: ActiveCallActivity,
            person: Contact,
            companyId: String,
            interaction: InteractionApi
        ) {
            val phoneNumber = invite.from
            val str = PhoneFormatter.formatForDisplay(phoneNumber)
            var sourceString: String?
            val str2 = if (interaction.formattedCustomerName != "") {
                interaction.formattedCustomerName
            } else {
                str
            }
            val preferenceManager = CallManager.peekInstance()
            var location: String? = null
            if (preferenceManager != null) {
                if (preferenceManager.callsById != null) {
                    val call = preferenceManager.callsById!![capturedInvite.callSid]
                    if (call != null) {
                        val invite1 = call.callInvite
                        // A stored call without an invite shows a "from" line. One with an invite
                        // shows its source, or the default source string when empty, and enables
                        // the controls.
                        if (invite1 == null) {
                            location = PrefStore.activeCallFromName
                            sourceString = null
                        } else {
                            val source2 = interaction.source
                            sourceString = if (source2 != "") {
                                source2
                            } else {
                                activity.resources.getString(R.string.default_call_source)
                            }
                            activity.enableCallControls()
                            location = null
                        }
                        // Labels change only on an already answered call. If the from-name is
                        // null, neither info line is set.
                        if (callAnswered) {
                            PrefStore.activeCallCustomerName = str2
                            activity.binding?.labelThree?.setText(str2)
                            if (sourceString != null) {
                                activity.binding?.infoOne?.setText(activity.getString(R.string.source_label))
                                activity.binding?.infoTwo?.setText(sourceString)
                            }
                            if (location != null) {
                                activity.binding?.infoOne?.setText(activity.getString(R.string.from_label))
                                activity.binding?.infoTwo?.setText(location)
                            }
                        }
                        val callSid = capturedInvite.callSid
                        val customerName = person.interactedRid
                        val callerName = str2
                        val source2 = sourceString

                        val callStatus = CallState.ACTIVE
                        val displayedInHoldBanner = call.isDisplayedInHoldBanner
                        val callDuration = call.callIdKey
                        val isConnected = call.isAnswered
                        val callCompanyId = companyId
                        val controlledFields = call.networkId
                        var utcStartTime: String? = call.startTime
                        // The entry is replaced under the same sid. Invite, hold-banner flag, ids,
                        // start time and answered state are copied from the old entry, and name,
                        // source and location are refreshed.
                        preferenceManager.callsById[callSid] =
                            CallData(
                                call.callInvite,
                                customerName,
                                callerName,
                                source2,
                                callStatus,
                                displayedInHoldBanner,
                                controlledFields,
                                location,
                                utcStartTime,
                                callDuration,
                                isConnected,
                                callCompanyId
                            )
                    }
                }
            }
            PrefStore.transferInteractionId = interaction.interactionId
            // An answered call skips accept, so this path only refreshes state.
            if (!callAnswered) {
                invite.accept(activity, activity.callListener)
            }
            PrefStore.queueTaskSid = activity.getCustomParameter(invite, "QueueTaskSid")
            val notificationManager: NotificationManager? = activity.notificationManager
            // Cancels the incoming-call notification. This is skipped when no manager is set.
            if (notificationManager != null) {
                notificationManager.cancel(activity.notificationId)
            }

            activity.updateActiveCallTimestamp()

        }

    }
}
