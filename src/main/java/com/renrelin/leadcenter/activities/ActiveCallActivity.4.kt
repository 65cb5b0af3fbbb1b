package com.renrelin.leadcenter.activities

import android.content.Intent
import android.media.AudioManager
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.calls.CallManager
import calls.CallState
import app.calls.Log
import calls.OverlayUtils
import app.calls.ParticipantRole
import app.calls.PhoneFormatter
import app.calls.PrefStore
import app.calls.RingerManager
import com.renrelin.leadcenter.R
import com.renrelin.leadcenter.services.IncomingCallNotificationService
import com.twilio.voice.CallInvite
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.PlayerControlsBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.navigation.CallActionListener
import oe.n_2
import sdk.pendo.io.Pendo

@AndroidEntryPoint
class ActiveCallActivity : BaseActivity(), CallActionListener {

    companion object {
        private fun renderOverlay(item: n_2, index: Int) {
            OverlayUtils.render(item, index)
        }

        /**
         * Only stops the call notification service.
         */
        fun updateCallState(activity: ActiveCallActivity) {
            activity.stopCallNotificationService()
        }

        private fun renderOverlayBackup(item: n_2, index: Int) {
            OverlayUtils.render(item, index)
        }

        /**
         * Only updates the active call timestamp.
         */
        fun refreshCallUi(activity: ActiveCallActivity) {
            activity.updateActiveCallTimestamp()
        }

        private fun noOp() {}
    }

    private var notificationId = 0
    private var callActive = false
    private var avatarShown = false

    private var contactInfo: Triple<String, String, String>? = null

    private var answered = false
    private var pendingCallSid: String? = null

    private var callAnswered: Boolean = false
    private var binding: PlayerControlsBinding? = null

    /**
     * Declines the ringing call. More than one tracked call means call waiting, and the branch
     * depends on whether a call is active and whether it is on hold. A missing CallManager counts
     * as zero calls.
     */
    private fun onRejectClick() {
        Log.logTrace()
        contactInfo = null
        RingerManager.instance.stopPlayback(true)
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL)
        val callManager = CallManager.Factory.peekInstance()
        val size = callManager?.getCallsById()?.size ?: 0
            if (size > 1) {

                Pendo.track("CWDeclineTapped", null)

                // No active call: reject the incoming invite, drop it from both the call map and
                // the pending list, then promote the next INCOMING invite, if any, to the pending
                // invite before refreshing the ringer.
                if (callManager?.activeCall == null) {
                    val invite = callManager?.findInviteByState(CallState.INCOMING)
                    val serviceIntent = Intent(this, IncomingCallNotificationService::class.java).apply {
                        action = "ACTION_REJECT"
                        putExtra("INCOMING_CALL_INVITE", invite)
                    }
                    invite?.reject(this)
                    startService(serviceIntent)
                    callManager?.getCallsById()?.remove(invite?.callSid)
                    // filter builds a new list, which replaces the stored pending invites rather
                    // than editing them in place.
                    callManager?.setPendingInvites(callManager.getPendingInvites().filter { it.callSid != invite?.callSid }.toMutableList())
                    callManager?.setPendingInvite(callManager.findInviteByState(CallState.INCOMING))
                    RingerManager.instance.onRingerStateChanged()
                    connectIncomingInvite()

                } else {
                    if (callManager?.isOnHold() == false) {
                        val invite = callManager.findInviteByState(CallState.INCOMING)
                        invite?.reject(this)

                        // Muting is applied one second after the reject, not straight away.
                        lifecycleScope.launch(Dispatchers.Main) {
                            delay(1000)
                            setMuteState(this@ActiveCallActivity, true)
                        }
                        // True when any tracked call is ON_HOLD, not only when exactly two calls
                        // exist.
                        val hasTwoCallsHoldState =
                            callManager.getCallsById().entries.firstOrNull { it.value?.getState() == CallState.ON_HOLD }?.value != null

                        if (hasTwoCallsHoldState) {
                            callManager.getCallsById().remove(invite?.callSid)
                            callManager.getPendingInvites().remove(invite)
                            binding?.timer?.visibility = View.VISIBLE
                            resetCallViews()
                        } else {
                            val serviceIntent =
                                Intent(this, IncomingCallNotificationService::class.java).apply {
                                    action = "ACTION_REJECT"
                                    putExtra("INCOMING_CALL_INVITE", invite)
                                }
                            startService(serviceIntent)
                            callManager.getCallsById().remove(invite?.callSid)
                            callManager.setPendingInvites(callManager.getPendingInvites().filter { it.callSid != invite?.callSid }.toMutableList())
                            callManager.setPendingInvite(
                                callManager.findInviteByState(
                                    CallState.INCOMING
                                )
                            )
                            // A caller whose "from" contains "client" gets the reset UI instead of
                            // the number and name labels below.
                            if (callManager.activeCall?.from?.contains("client") == true) {
                                resetCallUi()
                            } else {

                                // With no pending invite, the stored active-call number is shown;
                                // otherwise the incoming caller's identity is.
                                val id =
                                    if (hasNoPendingInvite()) PrefStore.getActiveCallTo() else getCallerIdentity()
                                val phoneNumber = PhoneFormatter.formatForDisplay(id)

                                val str = if (hasNoPendingInvite()) {
                                    binding?.infoOne?.text = getString(R.string.c1)
                                    PrefStore.getActiveCallFromName()
                                } else {
                                    binding?.infoOne?.text = getString(R.string.t1)
                                    val source = PrefStore.getActiveCallSource()
                                    // An empty stored source falls back to the u0 string.
                                    if (!source.equals("")) source else getString(R.string.u0)
                                }
                                binding?.infoTwo?.text = str
                                val customerName = PrefStore.getActiveCallCustomerName()
                                binding?.labelThree?.text =
                                    if (customerName != "") customerName else phoneNumber
                            }
                            showOngoingCallControls()
                        }
                    } else {
                        resetCallViews()
                    }
                }
            } else if (callManager != null) {
                val invite = callManager.findInviteByState(CallState.INCOMING)
                if (invite != null) {
                    val serviceIntent = Intent(this, IncomingCallNotificationService::class.java).apply {
                        action = "ACTION_REJECT"
                        putExtra("INCOMING_CALL_INVITE", invite)
                    }
                    startService(serviceIntent)
                    cleanUpCallState()
                }
            }

            // With call waiting on, the oldest pending invite is taken off the list, the next one
            // becomes the pending invite, and the taken one is delivered again after one second as
            // a concurrent incoming call.
            if (callManager?.getPendingInvites()?.isNotEmpty() == true) {
                if (PrefStore.isCallWaitingEnabled()) {
                    val invite = callManager.getPendingInvites().first()
                    callManager.getPendingInvites().remove(invite)
                    callManager.setPendingInvite(callManager.getPendingInvites().firstOrNull())

                    val concurrentCallIntent = Intent().apply {
                        action = "ACTION_INCOMING_CONCURRENT_CALL"
                        putExtra("INCOMING_CALL_INVITE", invite)
                    }
                    lifecycleScope.launch(Dispatchers.Main) {
                        delay(1000)
                        handleIntent(this@ActiveCallActivity, concurrentCallIntent)
                    }
                }
            }

            val callInvite = intent.getParcelableExtra<CallInvite>("INCOMING_CALL_INVITE")
            // When this activity came from the incoming-call notification and that invite is
            // neither tracked nor pending, a single active call means the intent is replaced so it
            // is handled as an already-answered call.
            if (intent.action == "ACTION_INCOMING_CALL_NOTIFICATION") {
                val isInviteHandled = callManager?.getCallsById()?.containsKey(callInvite?.callSid) == true
                val isInviteInPending = callManager?.getPendingInvites()?.contains(callInvite) == true
                if (!isInviteHandled && !isInviteInPending) {
                    val activeCallModel = callManager?.getCallsById()?.get(callManager.activeCall?.sid)
                    if (activeCallModel != null && callManager.getCallsById().size == 1) {
                        val newIntent = Intent().apply {
                            action = "ACTION_SHOW_ANSWERED_CALL_UI"
                        }
                        setIntent(newIntent)
                    }
                }
            }
    }

    private fun openTransferList() {
     Log.logTrace()
        // Does nothing until the avatar has been shown.
        if (avatarShown) {
            val intent = Intent(this, ListActivity::class.java)
            intent.putExtra("DATA_TYPE", ParticipantRole.TRANSFER_TARGET)
            intent.putExtra("LIST_TITLE", getString(R.string.N1))
            startActivity(intent)
        }
    }

    /**
     * Shows the ended state dimmed for two seconds, then restores the labels, hides the group and
     * forgets the call. Once no calls remain, it unmutes and stops the notification service.
     */
    private fun showOnHoldBannerEnded(callSid: String) {
        binding?.labelOne?.text = getString(R.string.w)
        binding?.labelOne?.alpha = 0.4f
        binding?.labelTwo?.alpha = 0.4f
        binding?.recordText?.visibility = View.GONE
        binding?.recordButton?.visibility = View.GONE
        lifecycleScope.launch(Dispatchers.Main) {
            delay(2000)
            // The binding is read again after the wait, so the reset applies to whichever binding
            // the activity holds at that moment.
            val b = getBinding(this@ActiveCallActivity)
            b?.labelOne?.text = getString(R.string.U0)
            b?.labelTwo?.text = ""
            b?.labelOne?.alpha = 1f
            b?.labelTwo?.alpha = 1f
            b?.group?.visibility = View.GONE
            val callManager = CallManager.Factory.peekInstance()
            callManager?.getCallsById()?.remove(callSid)
            if (callManager?.getCallsById()?.isEmpty() == true) {
                setMuteState(this@ActiveCallActivity, false)
                updateCallState(this@ActiveCallActivity)
            }
        }
    }

    private fun showDialpadView() {
        Log.logTrace()
        callActive = true
        binding?.let { b ->
            b.infoLayout?.visibility = View.GONE
            b.includedLayout?.contentLayout?.visibility = View.VISIBLE
        }
    }
}
