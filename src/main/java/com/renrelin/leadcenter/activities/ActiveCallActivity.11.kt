package com.renrelin.leadcenter.activities

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.calls.ApiRequests
import app.calls.ApiResults
import app.calls.CallManager
import calls.CallState
import app.calls.Log
import app.calls.PrefStore
import app.calls.RingerManager
import app.calls.UrlBuilder
import com.twilio.voice.Call
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.PlayerControlsBinding
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.calls2.CallData
import app.calls2.Contact
import app.calls2.InteractionInfo
import app.navigation.CallActionListener
import network.JsonObject
import sdk.pendo.io.Pendo

@AndroidEntryPoint
class ActiveCallActivity : BaseCallActivity(), CallActionListener {
    companion object {
        private fun onInviteAccepted(
            activity: ActiveCallActivity,
            s1: String?,
            json: JsonObject
        ) {
            var contact = Contact(json, null)
            PrefStore.setTransferInteractionId(contact.interactedRid)
            activity.showAvatar()
            // companyId was checked to be non-empty before the request was made.
            activity.selectCompany(s1!!)
            activity.requestLock = false
        }

        private fun onInviteError(
            activity: ActiveCallActivity,
            json: JsonObject,
            code: Int
        ) {
            ApiResults.handleError(json, code)
            activity.requestLock = false
        }

        private fun onKeyStarClicked(activity: ActiveCallActivity, view: View) {
            activity.sendDtmfDigits("*")
        }

        private fun onKeyNineClicked(activity: ActiveCallActivity, view: View) {
            activity.sendDtmfDigits("9")
        }

        private fun onKeyHashClicked(activity: ActiveCallActivity, view: View) {
            activity.sendDtmfDigits("#")
        }

        private fun onEndCallClicked(activity: ActiveCallActivity, view: View) {
            activity.resetCallControls()
        }

        private fun onSendFailed(
            activity: ActiveCallActivity,
            json: JsonObject,
            code: Int
        ) {
            ApiResults.handleError(json, code)
            activity.enableCallControls()
        }
    }

    private var callLoaded: Boolean = false
    private var avatarShown: Boolean = false
    private var callReady: Boolean = false
    private var activeCallRecord: CallData? = null
    private var binding: PlayerControlsBinding? = null
    private var notificationManager: NotificationManager? = null
    private val callListener = createCallListener()
    private var outboundNumber = ""
    private var contactInfo: Triple<String, String, String>? = null
    private var notificationId = 0
    private var requestLock = false

    private fun acceptCallInvite() {
        var callManager = CallManager.getInstance()
        var activeCall = callManager?.activeCall
        var pendingInvite = callManager?.findInviteByState(CallState.INCOMING) ?: callManager?.pendingInvite
        var appState = (callManager?.callsById ?: emptyMap<String, CallData>()).size

        if (appState > 1) {
            var activeRecord = callManager?.callsById?.get(activeCall?.sid)
            var waitingInvite = callManager?.findInviteByState(CallState.ON_HOLD) != null

            // Ready when the current call's record is on hold, or when there is no active call
            // with a record but a held invite is waiting. Otherwise the current call must end
            // before the new one is accepted.
            callReady = if (activeRecord?.state != CallState.ON_HOLD &&
                ((activeCall != null && activeRecord != null) || !waitingInvite)
            ) {
                false
            } else {
                true
            }

            // End-and-accept: mute first, then disconnect, then drop the ended call's record so
            // the map only tracks the call being accepted.
            if (!callReady &&
                activeCall != null &&
                callManager != null
            ) {
                refreshCallerInfo(false)
                callManager.setMuted(true)
                activeCall.disconnect()
                callManager.callsById.remove(callManager.getCallSid())
            }

            Pendo.track("CWEndAndAcceptTapped", null)

            // The mute state is applied again after 1000 ms, once the new call has had time to
            // connect.
            lifecycleScope.launch(Dispatchers.Main) {
                delay(1000)
                setMuteState(true)
            }
        }

        RingerManager.stopPlayback(true)
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL)
        connectClient()

        pendingInvite?.accept(this, callListener)
        clearPendingInvite(pendingInvite)
        PrefStore.setQueueTaskSid(pendingInvite?.let { invite -> getCustomParameter(invite, "QueueTaskSid") })
        val notificationManager = notificationManager
        // Throws if the notification manager was never assigned.
        notificationManager!!.cancel(notificationId)
        updateActiveCallTimestamp()

        // Only the first invite with the accepted call's sid is removed; any duplicates stay
        // queued.
        val invitesToRemove = callManager
            ?.pendingInvites
            ?.filterTo(ArrayList()) { invite -> invite.callSid == pendingInvite?.callSid }

        val removeFirst = invitesToRemove?.firstOrNull()

        if (removeFirst != null) {
            callManager?.pendingInvites?.remove(removeFirst)
        }

        // The invites still queued after accepting are either offered as call waiting or rejected.
        if (callManager != null && callManager.pendingInvites.isNotEmpty()) {
            if (PrefStore.isCallWaitingEnabled()) {
                // The oldest queued invite is promoted and shown after 1000 ms, letting the accept
                // settle first.
                val inviteToShow = callManager.pendingInvites.first()
                callManager.pendingInvites.remove(inviteToShow)
                callManager.pendingInvite = inviteToShow
                val concurrentCallInvite = Intent().apply {
                    action = "ACTION_INCOMING_CONCURRENT_CALL"
                    this.putExtra("INCOMING_CALL_INVITE", inviteToShow)
                }

                lifecycleScope.launch(Dispatchers.Main) {
                    delay(1000)
                    handleIntent(concurrentCallInvite)
                }
            } else {
                val callsMap = CallManager.getInstance()?.callsById

                // Without call waiting, reject the newest calls until a single one remains
                while (true) {
                    // Each pass removes one entry, so the loop ends once at most one call is left.
                    val appState2 = callsMap?.size ?: 0
                    if (appState2 > 1) {
                        callsMap?.entries?.last()?.let { lastEntry ->
                            Pendo.track("CWSimultaneousCalls", null)
                            lastEntry.value?.callInvite?.reject(applicationContext)
                            callsMap?.remove(lastEntry.key)
                            callManager.pendingInvites = callManager.pendingInvites.filter { invite ->
                                invite.callSid != lastEntry.key
                            }.toMutableList()
                        }
                    } else {
                        break
                    }
                }

                // Set to the one remaining call's invite, or null when none remain.
                CallManager.getInstance()?.apply {
                    this.pendingInvite =
                        callsMap?.entries?.lastOrNull()?.value?.callInvite
                }

                val inviteUpdateIntent =
                    Intent("ACTION_UPDATE_INVITE_MAP")

                // Listeners must re-read the invite map after entries were rejected or removed.
                LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(inviteUpdateIntent)
            }
        }
    }

    private fun dimActionButtons() {
        // 102 is 40% of the 255 image alpha, matching the 0.4f alpha on the label, so icon and
        // text dim together.
        binding?.shareButton?.imageAlpha = 102
        binding?.shareText?.alpha = 0.4f
        avatarShown = false
    }

    private fun retrieveInviteInfo() {
        Log.logTrace()
        var networkId = PrefStore.getActiveCallNetworkId()
        var companyId = PrefStore.getActiveCallCompanyId()
        // Looks up the caller only when no customer name is loaded yet, both ids are set, no
        // lookup is in flight and no transfer interaction is recorded.
        if (!hasActiveCallNetwork() &&
            networkId != "" &&
            companyId != "" &&
            requestLock != true &&
            PrefStore.getTransferInteractionId() == ""
        ) {
            // Released by both the success and the error callback, so only one lookup runs at a
            // time.
            requestLock = true
            ApiRequests.get(
                UrlBuilder.personByNetworkIdUrl(companyId, networkId),
                { json -> onInviteAccepted(this, companyId, json) },
                { json, code -> onInviteError(this, json, code) }
            )
        }
    }

    private fun disableSecondaryButtons() {
        binding?.muteButton?.isEnabled = false
        binding?.volumeText?.isEnabled = false
        binding?.muteButton?.imageAlpha = 102
        binding?.volumeText?.alpha = 0.4f
    }

    /**
     * If the active call has a record, that record decides. With no records, the answer is true
     * only when a call is active and nothing is pending. Otherwise the first record decides.
     */
    private fun hasNoPendingInvite(): Boolean {
        val callManager = CallManager.getInstance()
        val activeCallData = callManager?.activeCall
        val callSid = activeCallData?.sid
        val invite = callManager?.callsById?.get(callSid)

        if (invite != null) {
            return invite.callInvite == null
        }

        return if (callManager?.callsById?.isEmpty() == true) {
            callManager?.activeCall != null && callManager.pendingInvite == null
        } else {
            callManager?.callsById?.entries?.firstOrNull()?.value?.callInvite == null
        }
    }

    private fun disableAllCallButtons() {
        binding?.stopButton?.isEnabled = false
        binding?.stopText?.isEnabled = false
        binding?.stopButton?.imageAlpha = 102
        binding?.stopText?.alpha = 0.4f
        binding?.rewindButton?.isEnabled = false
        binding?.rewindText?.isEnabled = false
        binding?.rewindButton?.imageAlpha = 102
        binding?.rewindText?.alpha = 0.4f
    }

    /**
     * Checks the whole process, not this activity: true while any activity of the app is at least
     * started.
     */
    private fun isResumed(): Boolean {
        Log.logTrace()
        return ProcessLifecycleOwner.get()
            .lifecycle
            .currentState
            .isAtLeast(Lifecycle.State.STARTED)
    }

    private fun endCall() {
        Log.logTrace()
        contactInfo = null
        val callManager = CallManager.getInstance()

        // With no active call the audio and call state are cleaned up at once. Otherwise the
        // completion listener runs after the sound finishes.
        if (callManager?.activeCall == null) {
            CallManager.getInstance()?.audioSwitch?.stop()
            cleanUpCallState()
        } else {
            RingerManager.playSound(
                CallCompletionListener(callManager, this)
            )
        }
    }

    private fun hasActiveCallNetwork(): Boolean {
        Log.logTrace()
        // A non-empty customer name means caller details are already loaded.
        return PrefStore.getActiveCallCustomerName() != ""
    }

    private fun onNetworkChanged(interactionInfo: InteractionInfo) {

        Log.logTrace()
        var callManager = CallManager.getInstance()
        var preferredAgencyId = PrefStore.getPreferredAgencyId()
        var networkId = interactionInfo.networkId.lowercase(Locale.getDefault())
        // Throws if no CallManager instance exists.
        val activeCall = callManager!!.activeCall
        var sid = (activeCall?.sid ?: "").lowercase(Locale.getDefault())

        // Falls back to the preferred company of the preferred agency when the call has no
        // company.
        var companyId = if (PrefStore.getActiveCallCompanyId() == "") {
            PrefStore.getPreferredCompanyId(preferredAgencyId)
        } else {
            PrefStore.getActiveCallCompanyId()
        }

        if (
            !hasActiveCallNetwork() &&
            networkId != "" &&
            preferredAgencyId != "" &&
            companyId != "" &&
            (networkId == sid ||
                networkId == PrefStore.getActiveCallNetworkId().lowercase(Locale.ROOT))
        ) {
            PrefStore.setTransferInteractionId(interactionInfo.interactionId)
            showAvatar()
            selectCompany(companyId!!)
        }
    }

    private fun enableSecondaryButtons() {
        binding?.closeButton?.isEnabled = true
        binding?.titleText?.isEnabled = true
    }

    private fun hasRecordAudioPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun handleCallStateChange(callManager: CallManager, call: Call) {
        // Only the first two records are inspected; an incoming call in either one refreshes the
        // caller info instead of the call display.
        var requestMap = callManager.callsById.entries.toList()
        var getAppState = requestMap.getOrNull(0)?.value?.state
        var str = requestMap.getOrNull(1)?.value?.state

        // An incoming call in either of the first two slots takes priority
        if (getAppState == CallState.INCOMING || str == CallState.INCOMING) {
            refreshCallerInfo(true)
        } else if (str != null) {
            updateCallDisplay(callManager, call)
        }
    }
}
