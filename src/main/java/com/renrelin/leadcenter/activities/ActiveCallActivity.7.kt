package com.renrelin.leadcenter.activities

import android.content.Intent
import android.media.AudioManager
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.calls.ApiRequests
import app.calls.CallManager
import calls.CallState
import app.calls.CrashReporter
import app.calls.Log
import app.calls.PeopleInteractionChannel
import app.calls.PhoneFormatter
import app.calls.PrefStore
import app.calls.RingerManager
import app.calls.UrlBuilder
import models.CallData
import app.navigation.CallActionListener
import app.ui.binding.PlayerControlsBinding
import com.renrelin.leadcenter.R
import com.twilio.voice.Call
import com.twilio.voice.CallException
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ActiveCallActivity : Hilt_ActiveCallActivity(), CallActionListener {

    private var binding: PlayerControlsBinding? = null
    private val viewModel by lazy { null }
    private var pendingCallSid: String? = null
    private var callActive: Boolean = false
    private var callSlotCount: Int = 0
    private var selectedCallSlot: Int = 0

    companion object {

        /**
         * Places the outbound call described by the activity's intent.
         *
         * @param activity Activity whose intent holds the call
         */
        private fun resumePendingIntent(activity: ActiveCallActivity) {
            activity.placeOutboundCall(activity.intent)
        }
    }

    private fun createCallListener(): Call.Listener {
        Log.logTrace()
        return object : Call.Listener {
            override fun onConnectFailure(call: Call, error: CallException) {
                Log.logTrace()

                CallManager.getInstance()?.audioSwitch?.deactivate()
                val message = error.message
                // Null or empty messages are not reported, and neither are ones containing "Call
                // Cancelled" or "Decline".
                if (!message.isNullOrEmpty() && !message.contains("Call Cancelled") && !message.contains(
                        "Decline"
                    )
                ) {
                    CrashReporter.recordException(Exception(message))
                }
                val callManager = CallManager.getInstance()
                // The screen closes only when no calls are tracked, or when a mic-denied incoming
                // call has no active call to fall back to.
                if (
                    (callManager?.callsById?.isEmpty() == true) ||
                    (intent.getBooleanExtra("INCOMING_CALL_MIC_DENIED", false) &&
                            callManager?.activeCall == null)
                ) {
                    endCallAndFinish(this@ActiveCallActivity)
                }
            }

            override fun onReconnecting(call: Call, callException: CallException) {
                Log.logTrace()
            }

            override fun onReconnected(call: Call) {
                Log.logTrace()
            }

            override fun onConnected(call: Call) {
                Log.logTrace()

                val callManager = CallManager.getInstance()
                if (isAnswered(this@ActiveCallActivity)) {
                    val thisCall = getCallState(this@ActiveCallActivity)
                    if (thisCall != null) {
                        callManager?.activeCall = call
                        // The entry stored under the invite's sid is removed first. When the sids
                        // match, the set below puts it back with state ACTIVE.
                        callManager?.callsById?.remove(thisCall.callInvite?.callSid)
                        if (!isSpeakerOn(this@ActiveCallActivity)) {
                            call.sid
                                ?.let { callSid ->
                                    val updatedCallIdKey = if (thisCall.callInvite?.callSid == callSid) {
                                        null
                                    } else {
                                        callSid
                                    }
                                    callManager?.callsById?.set(callSid, CallData(
                                        thisCall.callInvite,
                                        thisCall.interactionId,
                                        thisCall.phoneNumberText,
                                        thisCall.sourceText,
                                        CallState.ACTIVE,
                                        thisCall.isDisplayedInHoldBanner,
                                        thisCall.networkId,
                                        thisCall.outboundCallerIdText,
                                        thisCall.startTime,
                                        updatedCallIdKey,
                                        thisCall.isAnswered,
                                    ))
                                    // The filter builds a new map without any UNHOLDING entries,
                                    // and callsById is then pointed at it instead of being edited
                                    // in place.
                                    callManager?.callsById?.filterValues {
                                        it?.state != CallState.UNHOLDING
                                    }?.toMutableMap()?.let {
                                        callManager.callsById = it
                                    }
                                }
                        }
                        setMuteState(this@ActiveCallActivity, true)
                        val companyId: String =
                            thisCall.callInvite?.let {
                                getInviteLabel(
                                    this@ActiveCallActivity,
                                    it,
                                    "CompanyMid",
                                )
                            } ?: PrefStore.getCurrentPreferredCompanyId() ?: ""
                        val interactionId: String = thisCall.interactionId ?: ""
                        handleCallEvent(
                            this@ActiveCallActivity,
                            companyId,
                            interactionId,
                            if (isCallReady(this@ActiveCallActivity)) call else null,
                        )
                    } else {
                        callManager?.activeCall = call
                        // The entry is read before it is removed so that its data can be stored
                        // again under the same sid with state ACTIVE.
                        var thisCall = callManager?.callsById?.get(call.sid)
                        callManager?.callsById?.remove(call.sid)
                        if (!isSpeakerOn(this@ActiveCallActivity)) {
                            call.sid
                                ?.let { callSid ->
                                    val updatedCallIdKey = if (thisCall?.callInvite == null) callSid else null
                                    if (null != thisCall) {
                                        thisCall.state = CallState.ACTIVE
                                        thisCall.callIdKey = updatedCallIdKey
                                    }
                                    // When no entry existed, this stores a null value under the
                                    // sid, which the map's nullable value type allows.
                                    callManager?.callsById?.set(callSid, thisCall)
                                }
                        }
                        setMuteState(this@ActiveCallActivity, true)
                        val interactionId = thisCall?.interactionId ?: ""
                        val companyId =
                            thisCall?.callInvite?.let {
                                getInviteLabel(
                                    this@ActiveCallActivity,
                                    it,
                                    "CompanyMid",
                                )
                            } ?: PrefStore.getCurrentPreferredCompanyId() ?: ""
                        handleCallEvent(this@ActiveCallActivity, companyId, interactionId)
                    }
                    setMuted(this@ActiveCallActivity, false)
                } else {
                    // If activate throws IllegalStateException, finishCallSetup runs and activate
                    // is tried once more. A second throw escapes onConnected.
                    try {
                        CallManager.getInstance()?.audioSwitch?.activate()
                    } catch (exception: IllegalStateException) {
                        finishCallSetup(this@ActiveCallActivity)
                        CallManager.getInstance()?.audioSwitch?.activate()
                    }

                    callManager?.activeCall = call
                    if (isCallActive(this@ActiveCallActivity)) {
                        // The key falls back to "" when the active call has no sid. putIfAbsent
                        // leaves any existing entry for that key untouched.
                        callManager?.callsById?.putIfAbsent(
                            callManager.activeCall?.sid ?: "",
                            CallData(
                                null,
                                null,
                                null,
                                null,
                                CallState.ACTIVE,
                                callIdKey = callManager.activeCall?.sid,
                                currentCompanyId = PrefStore.getCurrentPreferredCompanyId(),
                            ),
                        )
                    } else {
                        call.sid?.let { callSid ->
                            val thisCall =
                                callManager?.callsById?.get(call.sid)
                                    ?: CallData(null, null, null, null, null)
                            thisCall.state = CallState.ACTIVE
                            callManager?.callsById?.set(callSid, thisCall)
                        }
                    }
                    setMuteState(this@ActiveCallActivity, true)
                    refreshCallUi(this@ActiveCallActivity)
                    getCompanyId(this@ActiveCallActivity).takeIf {
                        !it.isNullOrBlank()
                    }?.also {
                        runDisconnect(this@ActiveCallActivity)
                    }
                    // True only when this call is ACTIVE while another tracked entry is still
                    // INCOMING.
                    val isPendingRingingCallActive =
                        if (callManager?.callsById?.get(
                                call.sid,
                            )?.state ==
                            CallState.ACTIVE &&
                            (callManager?.callsById?.any { it.value?.state == CallState.INCOMING }) == true
                        ) {
                            true
                        } else {
                            false
                        }
                    val callCount = callManager?.callsById?.size ?: 0
                    // For example, one active call gives a count of 1, so the call UI is
                    // dismissed. An active call plus a held one gives 2, so it stays unless a
                    // ringing call is pending.
                    if (callCount < 2 || isPendingRingingCallActive) {
                        dismissCallUi(this@ActiveCallActivity)
                    }
                    forwardCall(this@ActiveCallActivity, call)
                    refreshCallState2(this@ActiveCallActivity)
                    handleCallWaitingUpdate(this@ActiveCallActivity)
                    if (isCallReady(this@ActiveCallActivity)) {
                        callManager?.callsById?.run {
                            // Picks the first ON_HOLD entry, in callsById iteration order, that is
                            // not yet shown in the hold banner.
                            val key1 =
                                this.filterValues {
                                    it?.state ==
                                        CallState.ON_HOLD &&
                                        it.isDisplayedInHoldBanner == false
                                }
                                    .keys
                                    .firstOrNull()
                            // When no such entry exists, key1 is null. No String key equals null,
                            // so this block does not run.
                            this.filterKeys { it == key1 }.values.firstOrNull()?.run {
                                setActiveCall(this@ActiveCallActivity, callManager.activeCall)
                                setCallRecord(this@ActiveCallActivity, this@run)
                                refreshCallState(this@ActiveCallActivity)
                            }
                        }
                    }
                    val callData =
                        intent.getSerializableExtra("CALL_INVITE_MAP") as MutableMap<String, CallData?>?
                    if (intent.action == "ACTION_INCOMING_CONCURRENT_CALL" && callData != null) {
                        Log.logIntentExtras(intent)
                        val currentManager = CallManager.getInstance()
                        // Map.plus returns a new map in which entries from the intent replace
                        // current entries with the same sid.
                        if (currentManager != null && currentManager.callsById != callData) {
                            CallManager.getInstance()?.callsById =
                                currentManager.callsById?.plus(
                                    callData,
                                ) as MutableMap<String, CallData?>
                        }
                        handleIntent(this@ActiveCallActivity, intent)
                    }
                }
            }

            override fun onDisconnected(call: Call, error: CallException?) {
                Log.logTrace()
                val notifyDisconnected =
                    Intent().apply {
                        // CALL_DISCONNECTED_ID may be null when the call has no sid.
                        // CALL_ERROR_MESSAGE is added only when the error carries a message.
                        action = "CALL_DISCONNECTED"
                        putExtra("CALL_DISCONNECTED_ID", call.sid)
                        error?.message?.let { putExtra("CALL_ERROR_MESSAGE", it) }
                    }
                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(notifyDisconnected)
            }

            override fun onRinging(call: Call) {
                Log.logTrace()
            }
        }
    }

    private fun showConnectingState() {
        binding?.subtitleText?.visibility = View.VISIBLE
        binding?.volumeText?.text = getString(R.string.call_status_connecting)
        binding?.skipButton?.isEnabled = false
        disableAllCallButtons()
    }

    private fun updateCallControls2() {
        Log.logTrace()
        when (callActive) {
            true -> resetCallControls()
            else -> showDialpadView()
        }
    }

    /**
     * Clears the preferred company and fetches it again when it differs from the
     * company of the active call.
     */
    private fun connectClient() {
        Log.logTrace()
        val agencyId = PrefStore.getPreferredAgencyId()
        val companyMid = PrefStore.getPreferredCompanyMid(agencyId)
        // An empty string means unset. The refresh runs only when the active call's company and
        // the preferred agency and company are all set, and the active call's company differs from
        // the preferred one.
        if (PrefStore.getActiveCallCompanyId() != "" &&
            (agencyId != "" && companyMid != "") &&
            PrefStore.getActiveCallCompanyId() != companyMid
        ) {
            // The preferred company is cleared before the request, so nothing reads the old
            // company while the new one is being fetched for the active call's company id.
            PrefStore.setPreferredCompanyId("", agencyId)
            PrefStore.setPreferredCompanyMid("", agencyId)
            PeopleInteractionChannel.getInstance().unbind()
            PrefStore.setCompany(null)
            syncCallState()
            ApiRequests.get(
                UrlBuilder.companyUrl(agencyId, PrefStore.getActiveCallCompanyId()),
                { response ->
                    applyCallResult(agencyId, this@ActiveCallActivity, response)
                },
                { exception, responseCode ->
                    reportCallError(exception, responseCode)
                },
            )
        }
    }

    private fun initCallScreen() {
        Log.logTrace()
        val callManager = CallManager.getInstance()
        val ringerManager = RingerManager
        ringerManager.stopPlayback(true)
        // While this activity is in the foreground, the hardware volume keys adjust the voice call
        // stream rather than the ringer.
        volumeControlStream = AudioManager.STREAM_VOICE_CALL

        Log.logIntentExtras(intent)

        clearPendingInvite(callManager?.pendingInvite)
        if (callManager?.callsById?.isNotEmpty() == true) {
            setAgentBusy(true)
        }
        if (callManager?.isOnHold == true) {
            binding?.timer?.visibility = View.VISIBLE
            resetCallViews()
        } else if (
            (callManager?.callsById?.size ?: 0) <= 1 &&
            callManager?.activeCall == null
        ) {
            val thisInvite = callManager?.callsById?.entries?.firstOrNull()?.value?.callInvite
            if (null != thisInvite?.callSid) {
                callManager?.callsById?.remove(thisInvite.callSid)
            }
            ringerManager.stopPlayback(true)
            cleanUpCallState()
        } else if (callManager?.activeCall != null) {
            // Takes the first entry in iteration order whose state is ACTIVE. This may be null if
            // none is ACTIVE.
            val thisCallData =
                callManager.callsById?.entries?.firstOrNull {
                    it.value?.state == CallState.ACTIVE
                }
                    ?.value
            callManager.pendingInvite = thisCallData?.callInvite
            val thisCall = callManager.activeCall
            val isLoggedInTwilioClient = thisCall?.from?.contains("client") == true
            if (isLoggedInTwilioClient) {
                resetCallUi()
            } else {
                val repositoryCallerName = PhoneFormatter.formatForDisplay(getCallerIdentity())
                var timer = getString(R.string.default_caller_source)
                // The outbound caller id is shown only when there is no source text. Otherwise the
                // source falls back from sourceText to the stored active call source, then to the
                // default string.
                if (thisCallData?.sourceText == null && thisCallData?.outboundCallerIdText != null) {
                    binding?.infoOne?.text = resources.getString(R.string.outbound_caller_id_label)
                    binding?.infoTwo?.text = thisCallData?.outboundCallerIdText
                } else {
                    binding?.infoOne?.text = resources.getString(R.string.call_source_label)
                    binding?.infoTwo?.text =
                        thisCallData?.sourceText
                            ?: if (
                                PrefStore.getActiveCallSource() != ""
                            ) {
                                PrefStore.getActiveCallSource()
                            } else {
                                timer
                            }
                }
                // A stored customer name is preferred over the formatted caller identity. An empty
                // string counts as no name.
                binding?.labelThree?.text =
                    if (PrefStore.getActiveCallCustomerName() != "") {
                        PrefStore.getActiveCallCustomerName()
                    } else {
                        repositoryCallerName
                    }
            }
            showOngoingCallControls()
            callManager.reconcileActiveCall()
        } else {
            connectIncomingInvite()
        }
    }

}
