package com.renrelin.leadcenter.activities

import android.content.Intent
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.calls.ApiRequests
import app.calls.ApiResults
import app.calls.CallManager
import calls.CallState
import calls.DebugLog
import app.calls.PrefStore
import app.calls.ProgressOverlay
import app.calls.RingerManager
import app.calls.UrlBuilder
import com.renrelin.leadcenter.R
import com.twilio.voice.Call
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.PlayerControlsBinding
import json.JsonPayload
import app.navigation.CallActionListener
import app.calls2.CallData
import app.calls2.InteractionApi
import app.calls2.InteractionInfo
import sdk.pendo.io.Pendo
import java.io.Serializable

@AndroidEntryPoint
class ActiveCallActivity : BaseActivity(), CallActionListener {

    private var answerRequested = false
    private var holdAndAcceptPending = false

    private var activeCall: Call? = null
    private var activeCallRecord: CallData? = null
    private var callReady = false

    private var callAnswered = false
    private var companyId: String? = null
    private var pendingCallSid: String? = null
    private var binding: PlayerControlsBinding? = null

    /**
     * Acts only when interactedState is "inactive". With no calls and no pending invites left,
     * ringing stops and call state is cleared; otherwise the matching call is dropped, or the
     * state is refreshed if the sid is unknown.
     */
    private fun handleInactiveCall(
        sid: String,
        callData: CallData?,
        iterator: Iterator<Map.Entry<String, CallData?>>,
        settings: InteractionApi
    ) {
        val state = settings.interactedState
        if (state == "inactive") {
            val mgr = CallManager.instance
            val callsMap = mgr?.callsById
            val noCallsLeft = callsMap?.isEmpty() == true
            val noPendingInvites = mgr?.pendingInvites?.isEmpty() == true
            if (noCallsLeft && noPendingInvites) {
                RingerManager.stopPlayback(true)
                cleanUpCallState()
            } else {
                val callData2 = callsMap?.get(sid)
                if (callData2 != null) {
                    if (callData?.state == CallState.INCOMING) {
                        RingerManager.stopPlayback(true)
                    }
                    // While the caller's iterator still has entries, removing from the same map
                    // would break that iteration, so the sid is parked in pendingCallSid and
                    // removed after the loop; only the last parked sid is kept.
                    if (!iterator.hasNext()) {
                        callsMap?.remove(sid)
                    } else {
                        pendingCallSid = sid
                    }
                    mgr?.pendingInvites?.let { list ->
                        val inv = callData?.callInvite
                        if (inv != null) {
                            list.remove(inv)
                        }
                    }
                    stopCallNotificationService()
                    val callsMap2 = mgr?.callsById
                    // Runs only when exactly one entry remains. A deferred entry is still counted
                    // here because it has not been removed yet.
                    if (callsMap2?.size == 1) {
                        if (sid == mgr?.activeCall?.sid) {
                            PrefStore.activeCallCustomerName = ""
                            mgr?.activeCall = null
                        }
                        val mgr2 = CallManager.instance
                        // The map is built only to test for any INCOMING call; a null manager or
                        // map counts as none, so ringing is not replayed.
                        val hasRemainingIncoming = mgr2?.callsById?.entries?.run {
                            val newMap = mutableMapOf<String, CallData?>()
                            forEach { entry ->
                                val cd = entry.value
                                if (cd?.state == CallState.INCOMING) {
                                    newMap[entry.key] = entry.value
                                }
                            }
                            newMap.isNotEmpty()
                        } ?: false
                        if (hasRemainingIncoming) {
                            val replayIntent = Intent().setAction("ACTION_REPLAY_RINGING")
                            LocalBroadcastManager.getInstance(this).sendBroadcast(replayIntent)
                        }
                    }
                    // The busy flag follows whatever is still in the map, including a deferred
                    // entry.
                    val busy = mgr?.callsById?.isNotEmpty() == true
                    setAgentBusy(busy)
                } else {
                    refreshCallState(null)
                }
            }
        }
    }

    private fun handleInteractionUpdate(settings: InteractionInfo) {
        val mgr = CallManager.instance
        val callsMap = mgr?.callsById
        val iterator = callsMap?.entries?.iterator()
        if (callsMap != null && iterator != null) {
            while (iterator.hasNext()) {
                val entry = iterator.next()
                val callSid = entry.key
                val callData: CallData? = entry.value
                val inv = callData?.callInvite
                if (callData != null && inv != null) {
                    // An invite is matched to the update by its "CallerNid" custom parameter, and
                    // a transfer is offered only while that invite is still pending.
                    val defaultId = getCustomParameter(inv, "CallerNid")
                    if (settings.networkId == defaultId) {
                        val mgr2 = CallManager.instance
                        val pending = mgr2?.pendingInvites
                        if (pending?.let { inv in it } == true) {
                            showTransferPrompt(callSid, settings.interactionId, entry.value, iterator)
                        }
                    }
                }
                val callData2 = entry.value
                if (callData2?.interactionId == settings.interactionId) {
                    val callData3 = entry.value
                    if (callData3?.state == CallState.ACTIVE) {
                        val callerId = callData3?.outboundCallerIdText
                        if (callerId != null && !callerId.isBlank()) {
                            val answeredBy = callData3?.isAnswered
                            if (answeredBy != true) {
                                promptCompanySelection(entry.value)
                            }
                        }
                    }
                }
                val callData3 = entry.value
                val showOnHold = (callData3?.interactionId == settings.interactionId) && entry.value?.state == CallState.ON_HOLD
                val firstCall = entry.value
                // This relies on map order: an active call matching the update counts as
                // call-waiting only when the map's first entry is on hold.
                val show2 = (firstCall?.interactionId == settings.interactionId) && entry.value?.state == CallState.ACTIVE && callsMap.entries.first().value?.state == CallState.ON_HOLD
                if (showOnHold || show2) {
                    // A destroyed activity raises the prompt directly; otherwise the UI is told
                    // through a local broadcast on the application context.
                    if (isDestroyed()) {
                        promptInteraction(callSid, settings.interactionId, entry.value)
                    } else {
                        val broadcastIntent = Intent().apply {
                            setAction("ACTION_UPDATE_CALL_WAITING_UI")
                            putExtra("ACTIVE_CALL_ID", callSid)
                            putExtra("INTERACTION_RID", settings.interactionId)
                            // CallData must be Serializable to travel as an Intent extra.
                            putExtra("CALL_DATA", entry.value as Serializable)
                        }
                        val applicationContext = applicationContext
                        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(broadcastIntent)
                    }
                } else if (isDestroyed()) {
                    if (entry.value?.interactionId == settings.interactionId) {
                        showTransferPrompt(callSid, settings.interactionId, entry.value, iterator)
                    } else {
                        val mgr3 = CallManager.instance
                        // Non-matching updates are stored on the manager so flushCallUpdate can
                        // process them later.
                        mgr3?.callSettings = settings
                    }
                }
            }
        }
        // A call whose removal was deferred while iterating is dropped now
        val pending = pendingCallSid
        if (pending != null) {
            val mgr4 = CallManager.instance
            val callsMap4 = mgr4?.callsById
            callsMap4?.remove(pending)
        }
        onNetworkChanged(settings)
    }

    private fun setUpClickListeners() {
        DebugLog.logTrace()
        val context = this
        // Each keypad button sends a tone. The view names do not follow the digit each one sends.
        binding?.includedLayout?.backButton?.setOnClickListener { view -> sendDtmfDigits("0") }
        binding?.includedLayout?.shareButton?.setOnClickListener { view -> sendDtmfDigits("1") }
        binding?.includedLayout?.menuButton?.setOnClickListener { view -> sendDtmfDigits("2") }
        binding?.includedLayout?.helpButton?.setOnClickListener { view -> sendDtmfDigits("3") }
        binding?.includedLayout?.forwardButton?.setOnClickListener { view -> sendDtmfDigits("4") }
        binding?.includedLayout?.rewindButton?.setOnClickListener { view -> onDigit5Clicked(context, view) }
        binding?.includedLayout?.editButton?.setOnClickListener { view -> onDigit6Clicked(context, view) }
        binding?.includedLayout?.deleteButton?.setOnClickListener { view -> onDigit7Clicked(context, view) }
        binding?.includedLayout?.playButton?.setOnClickListener { view -> onDigit8Clicked(context, view) }
        binding?.includedLayout?.settingsButton?.setOnClickListener { view -> onKeyNineClicked(context, view) }
        binding?.includedLayout?.refreshButton?.setOnClickListener { view -> onKeyStarClicked(context, view) }
        binding?.includedLayout?.saveButton?.setOnClickListener { view -> onKeyHashClicked(context, view) }
        binding?.includedLayout?.titleView?.setOnClickListener { view -> onEndCallClicked(context, view) }
    }

    private fun notifyCallUpdate(sid: String?) {
        ProgressOverlay.hideProgress(this)
    }

    private fun noOp2() {
    }

    /**
     * The stored update is cleared only after it is handled, so it is consumed at most once; it is
     * also cleared when none was stored.
     */
    private fun flushCallUpdate() {
        val mgr = CallManager.instance
        val settings = mgr?.callSettings
        if (settings != null) {
            handleInteractionUpdate(settings)
        }
        mgr?.callSettings = null
    }

    /**
     * Nothing happens unless some call is on hold. With one call, the held call becomes the
     * record. With several, an active call takes the transfer id; otherwise the first call not
     * shown in the hold banner does.
     */
    private fun selectNextHeldCall() {
        val mgr = CallManager.instance
        val callsMap = mgr?.callsById
        val size = if (callsMap != null) callsMap.size else 0
        val heldCallData = callsMap?.entries?.firstOrNull { it.value?.state == CallState.ON_HOLD }?.value
        if (callsMap != null && heldCallData != null) {
            if (size != 1) {
                val activeCallData = callsMap.entries.firstOrNull { it.value?.state == CallState.ACTIVE }?.value
                if (activeCallData != null) {
                    PrefStore.transferInteractionId = activeCallData.interactionId
                    handleColdStart()
                } else {
                    val nonBannerCall = callsMap.entries.firstOrNull { it.value?.isDisplayedInHoldBanner == false }?.value
                    activeCallRecord = nonBannerCall
                    PrefStore.transferInteractionId = nonBannerCall?.interactionId
                    checkHoldState()
                }
            } else {
                activeCallRecord = heldCallData
                PrefStore.transferInteractionId = heldCallData.interactionId
                checkHoldState()
            }
        }
    }

    private fun fetchCompanyCalls() {
        DebugLog.logTrace()
        val preferredId = PrefStore.currentPreferredCompanyId
        // The call list is fetched only after the first fetch succeeds. Failures of either fetch
        // are ignored.
        InteractionApi.fetchById(companyId, preferredId, { _ ->
            InteractionApi.fetchCall(companyId, preferredId, { _ -> }, {})
        }, {})
    }

    private fun markCallAnswered() {
        DebugLog.logTrace()
        callAnswered = true
        endCall()
    }

    /**
     * This posts an unhold request. On success the branch depends on callReady, then
     * answerRequested.
     */
    private fun connectCall(accountId: String, interactionId: String, call: Call? = null) {
        ApiRequests.post(
            UrlBuilder.unholdUrl(accountId, interactionId),
            JsonPayload(), { _ ->
                if (callReady) {
                    // Mutes the manager, drops the given call, and restores this activity's
                    // activeCall as the manager's active call.
                    if (call != null) {
                        val mgr = CallManager.instance
                        mgr?.muted = true
                        call.disconnect()
                        mgr?.callsById?.remove(call.sid)
                        mgr?.activeCall = activeCall
                        activeCall = null
                    }
                    callReady = false
                } else if (!answerRequested) {
                    binding?.subtitleText?.visibility = View.GONE
                    binding?.skipButton?.isEnabled = true
                    binding?.volumeText?.text = getString(R.string.t0)
                    enableHoldControls()
                } else {
                    markCallAnswered()
                }
                // answerRequested is reset on both success and failure, so a later unhold is not
                // taken as an answer.
                answerRequested = false
                if (PrefStore.transferTarget != null) {
                    handleColdStart()
                }
                enableCallControls()
            }, { error, description ->
                answerRequested = false
                ApiResults.handleError(error, description)
                enableCallControls()
            }
        )
    }

    private fun createAnswerClickListener(): View.OnClickListener {
        DebugLog.logTrace()
        return View.OnClickListener { view ->
            markCallAnswered()
        }
    }

    /**
     * Uses the manager's active call record, falling back to the map's first entry.
     */
    private fun holdAndAccept() {
        Pendo.track("CWHoldAndAcceptTapped", null)
        val mgr = CallManager.instance
        var callData: CallData? = null
        var found = false
        if (mgr != null) {
            val callsMap = mgr.callsById
            if (callsMap != null) {
                callData = mgr.activeCall?.sid?.let { sid -> callsMap[sid] }
                if (callData != null) {
                    found = true
                }
            }
        }
        if (!found && mgr != null) {
            val callsMap2 = mgr.callsById
            if (callsMap2 != null) {
                val firstEntry = callsMap2.entries.firstOrNull()
                if (firstEntry != null) {
                    callData = firstEntry.value
                }
            }
        }
        val inv = callData?.callInvite
        // The account comes from the invite's "CompanyMid" parameter, then the preferred company,
        // then an empty string.
        val accountId = if (callData != null && inv != null) getCustomParameter(inv, "CompanyMid") else null
        val finalAccountId = accountId ?: PrefStore.currentPreferredCompanyId ?: ""
        val interactionId = callData?.interactionId ?: ""
        mgr?.muted = true
        // Cleared before the request is sent, so a failed request leaves it false.
        holdAndAcceptPending = false
        val heldCall = callData
        val activity = this
        ApiRequests.post(
            UrlBuilder.detachedHoldUrl(finalAccountId, interactionId),
            JsonPayload(), { response ->
                updateHeldCallViews(heldCall, activity, response)
            }, { response, code ->
                handleCallNotification(response, code)
            }
        )
    }

}
