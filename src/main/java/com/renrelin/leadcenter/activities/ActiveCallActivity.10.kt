package com.renrelin.leadcenter.activities

import android.app.NotificationManager
import android.content.Intent
import android.media.AudioManager
import android.view.View
import androidx.core.app.NotificationManagerCompat
import broadcast.BroadcastSender
import app.calls2.CallData
import app.calls.ApiRequests
import app.calls.ApiResults
import app.calls.CallManager
import calls.CallState
import app.calls.Log
import app.calls.PeopleInteractionChannel
import app.calls.PhoneFormatter
import app.calls.PrefStore
import app.calls.RealtimeClient
import app.calls.RingerManager
import app.calls.UrlBuilder
import com.renrelin.leadcenter.R
import com.renrelin.leadcenter.extensions.LCApp
import com.renrelin.leadcenter.services.IncomingCallNotificationService
import com.twilio.voice.Call
import com.twilio.voice.CallInvite
import app.ui.binding.PlayerControlsBinding
import json.JsonObject
import app.navigation.CallActionListener
import strings.StringUtils

// In-call screen: held-call views, tearing down call state and refreshing the call display.
// Members used here and declared elsewhere in this class:
//   fun getCallerName(): String
//   fun handleCallsInState(state: CallState)
//   fun acceptInvite(invite: CallInvite?, flag: Boolean) (flag has a default value)
//   fun getCustomParameter(invite: CallInvite, name: String): String?
//   fun resetCallTimer()
//   fun clearPendingInvite(invite: CallInvite?)
//   fun sendDtmfDigits(digits: String)
//   fun createCallListener(): Call.Listener
//   fun connectClient()
//   fun updateCallViews()
//   fun dimActionButtons()
//   fun onSendFailed(activity: ActiveCallActivity, response: JsonObject, code: Int)
//   fun hasNoPendingInvite(): Boolean
//   fun updateHoldState()
//   fun hasActiveCallNetwork(): Boolean
//   fun onNetworkChanged(info: InteractionInfo)
//   fun showAvatar()
//   fun refreshCallControls()
//   fun updateMuteIcon(call: Call?)
//   fun updateSpeakerIcon()
//   fun showOngoingCallControls()
//   class IncomingCallReceiver : BroadcastReceiver
class ActiveCallActivity : Hilt_ActiveCallActivity(), CallActionListener {
    private var notificationManager: NotificationManager? = null
    private var pendingCallSid: String? = null
    private var callActive = false
    private var callStateReceiver: IncomingCallReceiver? = null

    // Set once a hold was skipped because the call had no interaction id yet
    private var holdAndAcceptPending = false

    private var binding: PlayerControlsBinding? = null

    private var notificationId = 0
    private val callListener: Call.Listener = createCallListener()


    private fun unregisterCallReceiver() {
        Log.logTrace()
        CallManager.peekInstance()?.run {
            // The speakerphone flag gates unregistering and is cleared, so a second call does
            // nothing.
            if (speakerphone) {
                BroadcastSender.getInstance(this@ActiveCallActivity)
                    .unregisterReceiver(callStateReceiver!!)
                speakerphone = false
            }
        }
    }

    private fun clearCallState() {
        Log.logTrace()
        resetCallTimer()

        CallManager.peekInstance()?.run {
            activeCall = null

            // The pending invite, recent sids and audio route are kept while another call is still
            // tracked; recent sids also survive while invites are pending.
            if (callsById.isEmpty()) {
                pendingInvite = null
            }

            if (callsById.isEmpty() && pendingInvites.isEmpty()) {
                recentCallSids.clear()
            }

            if (callsById.isEmpty()) {
                audioSwitch?.deactivate()
                audioSwitch = null
            }
        }
        // Stored call details are reset to empty strings, not null; only transferTarget becomes
        // null.
        PrefStore.transferInteractionId = ""
        PrefStore.transferTarget = null
        PrefStore.activeCallTo = ""
        PrefStore.activeCallNetworkId = ""
        PrefStore.activeCallCompanyId = ""
        PrefStore.activeCallCustomerName = ""
        PrefStore.activeCallSource = ""
        PrefStore.activeCallFromName = ""

    }

    private  fun unsubscribeStaleChannels() {
        Log.logTrace()
        val channel = PeopleInteractionChannel.getInstance()
        val subscribed_channels = channel.channelMap
        for ((key, value) in subscribed_channels) {
            // The preferred company's channel is the only one kept subscribed.
            if (key == PrefStore.getPreferredCompanyMid(PrefStore.preferredAgencyId)) {
                continue
            }
            Log.logError("unsubscribing to: $value")
            RealtimeClient.getInstance().eventChannel.unsubscribe(value);
            channel.channelMap.remove(key)
            // Drops the current channel reference when it is the one just unsubscribed.
            if (channel.channel?.name == "channel-%s".format(key)) {
                channel.channel = null
            }
        }
    }

    private fun resetCallControls() {
        Log.logTrace()
        callActive = false
        binding?.infoLayout?.visibility = View.VISIBLE
        binding?.includedLayout?.contentLayout?.visibility = View.INVISIBLE
    }

    private fun dialCall(callData: CallData?) {
        // Company id comes from the invite's CompanyMid parameter, then the preferred company id,
        // then an empty string.
        val companyId = callData?.callInvite?.let { getCustomParameter(it, "CompanyMid") }
            ?: PrefStore.currentPreferredCompanyId ?: ""

        val callId = callData?.interactionId ?: ""

        // Only the first attempt without an interaction id is deferred to handleCallsInState; the
        // flag is never reset here, so later calls go on to the hold request even if the id is
        // still empty.
        if (StringUtils.isEmpty(callId) && !holdAndAcceptPending) {
            holdAndAcceptPending = true
            handleCallsInState(CallState.ACTIVE)
            return
        }

        // The call is muted before the hold request is sent, whatever its result.
        CallManager.peekInstance()?.setMuted(true)

        ApiRequests.post(
            urlBuilder = UrlBuilder.detachedHoldUrl(companyId, callId),
            onSuccess = { _ ->
                callData?.setState(CallState.ON_HOLD)
                binding?.holdIndicator?.visibility = View.VISIBLE
                binding?.holdButton?.isEnabled = false
                binding?.holdLabel?.text = getString(R.string.S1)
                updateHoldState()
                refreshCallControls()
            },
            onError = { response, code -> onSendFailed(this, response, code) },
            postData = JsonObject()
        )
    }

    private fun updateCallDisplay(manager: CallManager, call: Call?) {
        showOngoingCallControls()
        updateMuteIcon(call)
        updateSpeakerIcon()
        showAvatar()
        updateCallViews()

        if (hasNoPendingInvite()) {
            val activeCallTo = PrefStore.activeCallTo
            val formattedTo = PhoneFormatter.formatForDisplay(activeCallTo)

            binding?.infoOne?.text = resources.getString(R.string.c1)
            binding?.infoTwo?.text = PrefStore.activeCallFromName
            // An empty stored customer name falls back to the formatted number.
            binding?.labelThree?.text = if (PrefStore.activeCallCustomerName != "") PrefStore.activeCallCustomerName else formattedTo
        } else {
            var labelThreeText = getCallerName()
            var labelTwoText = resources.getString(R.string.f)
            binding?.infoOne?.text = resources.getString(R.string.t1)
            val currentCallSid = manager.activeCall?.sid
            val activeCall: CallData? = if (currentCallSid != null) {
                manager.callsById[currentCallSid]
            }else { null }
            val incomingPhone: String? = activeCall?.phoneNumberText
            // The number of the active call's CallData wins, then the stored customer name, then
            // getCallerName().
            if (activeCall == null || incomingPhone == null) {
                if (PrefStore.activeCallCustomerName != "") {
                    labelThreeText = PrefStore.activeCallCustomerName
                }
            } else {
                labelThreeText = incomingPhone
            }

            var isFromIncomingNotification =
                getIntent().getBooleanExtra("IS_FROM_INCOMING_CALL_NOTIFICATION", false)
            var userAccepted = getIntent().action == "ACTION_ACCEPT"

            if(PrefStore.activeCallCustomerName == ""){
                // Passes true only when the activity was opened from the incoming-call
                // notification with ACTION_ACCEPT; skipped once a customer name is stored.
                acceptInvite(activeCall?.callInvite, userAccepted && isFromIncomingNotification)
            }

            binding?.labelThree?.text = labelThreeText

            // The source of the active call's CallData wins, then the stored source, then
            // R.string.f.
            val activeCallSource = activeCall?.sourceText
            if (activeCallSource == null) {
                if (PrefStore.activeCallSource != "") {
                    labelTwoText = PrefStore.activeCallSource
                }
            } else {
                labelTwoText = activeCallSource
            }

            binding?.infoTwo?.text = labelTwoText
        }
    }

    private fun acceptIncomingCall(){
        stopService(Intent(this, IncomingCallNotificationService::class.java))
        val notificationManagerCompat = NotificationManagerCompat.from(this.applicationContext)
        val queue = LCApp.getCallIdQueue()
        // The loop ends only because pollCallId removes ids from the queue that getCallIdQueue
        // returns; every queued notification id is cancelled.
        while(!queue.isNullOrEmpty()){
            LCApp.pollCallId()?.let {
                notificationManagerCompat.cancel(it)
            }
        }
        val manager = CallManager.peekInstance()

        // If more than one call is tracked, accept the first one.
        var otherCallData: CallData? = null
        var acceptedCallInvite: CallInvite? = null
        // With a single tracked call, no invite is picked here and the manager's pendingInvite is
        // used instead.
        if((manager?.callsById?.size ?: 0) > 1){
            otherCallData = manager?.callsById?.entries?.first()?.value
            acceptedCallInvite = otherCallData?.callInvite
        }

        manager?.pendingInvites.let{
            it?.remove(acceptedCallInvite)
        }

        if(acceptedCallInvite == null){
            acceptedCallInvite = manager?.pendingInvite
        }

        RingerManager.getInstance().stopPlayback(true)
        // Volume keys adjust the voice-call stream while this screen is shown.
        volumeControlStream = AudioManager.STREAM_VOICE_CALL

        connectClient()

        // Without an interaction id, including the single-call case, acceptance goes through
        // acceptInvite; otherwise the invite is accepted directly and its interaction id is kept
        // as the transfer id.
        if(otherCallData?.interactionId == null) {
            acceptInvite(acceptedCallInvite)
        }else {
            PrefStore.transferInteractionId = otherCallData.interactionId
            if (acceptedCallInvite != null) {
                manager?.callsById?.get(acceptedCallInvite.callSid)?.setState(CallState.ACTIVE)
            }
            acceptedCallInvite?.accept(this, callListener)
            clearPendingInvite(acceptedCallInvite)
            PrefStore.queueTaskSid = acceptedCallInvite?.let { getCustomParameter(it, "QueueTaskSid") }
            notificationManager?.cancel(notificationId)
        }
    }

    private fun syncCallState() {
        Log.logTrace()
        val manager = CallManager.peekInstance()

        // The transfer id survives only if it matches the interaction id of the manager's current
        // call; with no manager or no matching call, callId is null and the id is cleared.
        val callId = manager?.callsById?.get(manager.callSid)?.interactionId
        if (PrefStore.transferInteractionId != callId) {
            PrefStore.transferInteractionId = ""
        }

        dimActionButtons()
    }

    private fun processQueuedEvents() {
        Log.logTrace()
        // Queued messages are replayed through onNetworkChanged only when there is no active call
        // network; null entries are skipped.
        if (hasActiveCallNetwork()) {
            return
        }

        PeopleInteractionChannel.getInstance().recentMessages.forEach { message ->
            message?.let { onNetworkChanged(it) }
        }
    }

    companion object {
        private fun showReconnectingState(
            callData: CallData?,
            activity: ActiveCallActivity,
            response: JsonObject
        ) {
            //Update the relevant callData's state:
            callData?.setState(CallState.ON_HOLD)
            //banner
            activity.binding?.labelTwo?.text = callData?.phoneNumberText ?: ""
            // The held call's number is shown in the banner, then the incoming call is accepted.
            callData?.setDisplayedInHoldBanner(true)
            activity.binding?.group?.visibility = View.VISIBLE
            activity.binding?.recordButton?.visibility = View.VISIBLE
            activity.binding?.recordText?.visibility = View.VISIBLE

            activity.acceptIncomingCall()
        }

        private fun handleCallNotification(
            response: JsonObject,
            code: Int
        ) {
            ApiResults.handleError(
                response = response,
                code = code
            )
        }
    }
}
