package com.renrelin.leadcenter.activities

import android.content.Intent
import android.os.Build
import android.os.Parcelable
import android.view.View
import android.view.WindowManager
import androidx.core.app.NotificationManagerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.calls.ApiRequests
import app.calls.ApiResults
import app.calls.BackgroundRunner
import app.calls.CallManager
import common.CallState
import app.calls.Log
import app.calls.Navigation
import app.calls.PrefStore
import app.calls.RingerManager
import app.calls.UrlBuilder
import com.renrelin.leadcenter.R
import com.renrelin.leadcenter.extensions.LCApp
import com.renrelin.leadcenter.services.IncomingCallNotificationService
import com.twilio.voice.Call
import com.twilio.voice.CallInvite
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.PlayerControlsBinding
import json.JsonObject
import app.navigation.CallActionListener
import app.calls2.CallData
import sdk.pendo.io.Pendo

@AndroidEntryPoint
class ActiveCallActivity(
) : Hilt_ActiveCallActivity(), CallActionListener {


    private var activeCallRecord: CallData? = null
    private var binding: PlayerControlsBinding? = null
    private var notificationId: Int = 0
    private var holdAndAcceptPending = false
    private var outboundNumber: String? = ""

    private fun swapActiveCall() {
        Pendo.track("CWSwapTapped", null)
        val callManager = CallManager.instance ?: return
        val activeCall = callManager.activeCall ?: return
        val callData = callManager.callsById[activeCall.sid]
        val activeSid = callData?.interactionId
        // The company ID comes from the invite's "CompanyMid" parameter, then the stored
        // active-call company, then an empty string.
        val companyMid = callData?.callInvite?.let { getCustomParameter(it, "CompanyMid") }
            ?: PrefStore.activeCallCompanyId
            ?: ""
        // Without an interaction ID nothing is muted or posted.
        val sid = activeSid ?: return
        // The active call is muted before the hold request is sent, and the mute stays in place
        // while the request is pending.
        callManager.setMuted(true)
        val url = UrlBuilder.detachedHoldUrl(companyMid, sid)
        ApiRequests.post(
            url,
            JsonObject(),
            { payload -> onHoldComplete(callData, this, callManager, payload) },
            { payload, statusCode -> onSwapError(payload, statusCode) }
        )
    }

    private fun showOverLockScreen() {
        Log.logTrace()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // From API 27, setShowWhenLocked and setTurnScreenOn replace the window flags used on
        // older releases.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        } else {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            )
        }
    }

    private fun dismissIncomingCall() {
        Log.logTrace()
        stopService(Intent(this, IncomingCallNotificationService::class.java))
        val manager = NotificationManagerCompat.from(applicationContext)
        // Cancel every queued incoming-call notification
        while (LCApp.callIdQueue?.isNotEmpty() == true) {
            LCApp.pollCallId()?.let { manager.cancel(it) }
        }
        when {
            // The call is accepted only with record-audio permission; otherwise ringing stops and
            // a mic-denied broadcast carries the pending invite.
            hasRecordAudioPermission() -> acceptCallInvite()
            else -> {
                RingerManager.stopPlayback(true)
                val intent = Intent("INCOMING_CALL_SHOW_MIC_DENIED")
                intent.putExtra("INCOMING_CALL_INVITE", CallManager.instance?.pendingInvite)
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            }
        }
    }

    private fun resetCallViews2() {
        binding?.subtitleText?.visibility = View.GONE
        binding?.volumeText?.text = getString(R.string.call_status_default)
        binding?.skipButton?.isEnabled = true
        enableHoldControls()
    }

    private fun clearPendingInvite(invite: CallInvite?) {
        val intentInvite = intent.getParcelableExtra<Parcelable>("INCOMING_CALL_INVITE") as? CallInvite
        // Kotlin's == is true when both call SIDs are null, so a missing invite also removes the
        // extra.
        if (invite?.callSid == intentInvite?.callSid) {
            intent.removeExtra("INCOMING_CALL_INVITE")
        }
    }

    private fun leaveCallScreen() {
        Log.logTrace()
        PrefStore.setFromLockScreen(false)
        when {
            // When this is not the task root, going back returns to the previous screen; as the
            // root, it opens home instead of closing the task.
            !isTaskRoot -> super.onBackPressed()
            else -> Navigation.openHome(this)
        }
    }

    private fun sendDtmfDigits(digit: String) {
        Log.logTrace()
        binding?.includedLayout?.subtitleView?.run {
            // Each digit is appended, so the subtitle accumulates every digit sent during the
            // call.
            text = "$text$digit"
        }
        val call = CallManager.instance?.activeCall
        call?.sendDigits(digit)
    }

    private fun handleIntent(intent: Intent?) {
        Log.logTrace()
        when {
            // For a destroyed activity, only the mute state is updated and the intent is ignored.
            isDestroyed -> {
                CallManager.instance?.let { it.setMuteState(Pair(true, it.isMuted)) }
            }
            intent == null -> Unit
            intent.action == null -> Unit
            else -> {
                val action = intent.action
                Log.logInfo(action)
                val callManager = CallManager.instance
                val newInvite = intent.getParcelableExtra<Parcelable>("INCOMING_CALL_INVITE") as? CallInvite
                newInvite?.let {
                    // An invite with a blank call SID is never registered, but it can still become
                    // the pending invite below.
                    if (!it.callSid.isBlank()) {
                        val isDuplicate = callManager?.callsById?.containsKey(it.callSid) == true
                        // An existing entry for the same SID is kept, not replaced.
                        if (!isDuplicate) {
                            callManager?.callsById?.set(
                                it.callSid,
                                CallData(
                                    callInvite = it,
                                    interactionId = null,
                                    phoneNumberText = null,
                                    sourceText = null,
                                    state = CallState.INCOMING
                                )
                            )
                        }
                    }
                    // An invite for the call that is already active is not made pending.
                    if (callManager?.activeCall?.sid != it.callSid) {
                        callManager?.pendingInvite = it
                    }
                }
                // This runs for any pending invite, even one set by an earlier intent, so the
                // stored agency and company IDs follow the latest pending invite.
                if (callManager?.pendingInvite != null) {
                    val inviteDetails =
                        String.format(
                            "callSid:%s from:%s to:%s customParameters:%s",
                            callManager.pendingInvite!!.callSid,
                            callManager.pendingInvite!!.from,
                            callManager.pendingInvite!!.to,
                            callManager.pendingInvite!!.customParameters.toString()
                        )
                    Log.logInfo(inviteDetails)
                    // The entry is rebuilt with every field copied, except resourceId, which is
                    // taken from the invite's "CallerNid" parameter.
                    val activeCallData = callManager.callsById[callManager.pendingInvite?.callSid]
                    activeCallData?.let {
                        callManager.pendingInvite?.callSid?.let { callSid ->
                            callManager.callsById[callSid] = CallData(
                                callInvite = activeCallData.callInvite,
                                interactionId = activeCallData.interactionId,
                                phoneNumberText = activeCallData.phoneNumberText,
                                sourceText = activeCallData.sourceText,
                                state = activeCallData.state,
                                isDisplayedInHoldBanner = activeCallData.isDisplayedInHoldBanner,
                                resourceId = getCustomParameter(callManager.pendingInvite!!, "CallerNid"),
                                outboundCallerIdText = activeCallData.outboundCallerIdText,
                                startTime = activeCallData.startTime,
                                callIdKey = activeCallData.callIdKey,
                                isAnswered = activeCallData.isAnswered
                            )
                        }
                    }
                    // Set agencyMid and companyMid
                    PrefStore.setPreferredAgencyMid(getCustomParameter(callManager.pendingInvite!!, "CallerNid"))
                    PrefStore.activeCallCompanyId = getCustomParameter(callManager.pendingInvite!!, "CompanyMid")
                }
                // Accepting skips the queued events and the invite lookup, so the accept path is
                // not delayed by them.
                if (intent.action != "ACTION_ACCEPT") {
                    processQueuedEvents()
                    retrieveInviteInfo()
                }
                // Both values are overwritten on every intent: the ID defaults to 0 and the number
                // becomes null when the extra is absent.
                notificationId = intent.getIntExtra("INCOMING_CALL_NOTIFICATION_ID", 0)
                outboundNumber = intent.getStringExtra("OUTBOUND_NUMBER")
                when (action) {
                    "ACTION_INCOMING_CALL" -> finishIfKeyguardLocked()
                    "ACTION_FCM_TOKEN" -> BackgroundRunner.run { refreshTwilioToken(this) }
                    "ACTION_CANCEL_CALL" -> {
                        val isFromIncomingCallNotification = intent.getBooleanExtra("IS_FROM_INCOMING_CALL_NOTIFICATION", false)
                        LocalBroadcastManager.getInstance(this).sendBroadcast(
                            Intent().setAction("ACTION_CHECK_CALL_INVITE_QUEUE")
                                .putExtra("IS_FROM_INCOMING_CALL_NOTIFICATION", isFromIncomingCallNotification)
                        )
                        refreshCallUi()
                    }
                    "ACTION_ACCEPT" -> {
                        // For accept, the invite-queue check is broadcast only with call waiting
                        // enabled; cancel and hold-and-accept always send it.
                        if (PrefStore.isCallWaitingEnabled) {
                            val isFromIncomingCallNotification = intent.getBooleanExtra("IS_FROM_INCOMING_CALL_NOTIFICATION", false)
                            LocalBroadcastManager.getInstance(this).sendBroadcast(
                                Intent().setAction("ACTION_CHECK_CALL_INVITE_QUEUE")
                                    .putExtra("IS_FROM_INCOMING_CALL_NOTIFICATION", isFromIncomingCallNotification)
                            )
                        }
                        dismissIncomingCall()
                    }
                    "ACTION_PLACE_CALL" -> {
                        syncCallState()
                        BackgroundRunner.run { resumePendingIntent(this) }
                    }
                    "ACTION_HOLD_AND_ACCEPT" -> {
                        val isFromIncomingCallNotification = intent.getBooleanExtra("IS_FROM_INCOMING_CALL_NOTIFICATION", false)
                        LocalBroadcastManager.getInstance(this).sendBroadcast(
                            Intent().setAction("ACTION_CHECK_CALL_INVITE_QUEUE")
                                .putExtra("IS_FROM_INCOMING_CALL_NOTIFICATION", isFromIncomingCallNotification)
                        )
                        holdAndAccept()
                    }
                    "ACTION_SHOW_ANSWERED_CALL_UI" -> refreshCallState(null)
                    "ACTION_INCOMING_CALL_NOTIFICATION" -> this.dismissCallUi()
                    "ACTION_INCOMING_CONCURRENT_CALL" -> {
                        // With no manager or any call still incoming, this finishes when the
                        // keyguard is locked; otherwise only an active call whose caller starts
                        // with "client" refreshes the state, and any other case does nothing.
                        when {
                            callManager == null || callManager.callsById == null -> this.finishIfKeyguardLocked()
                            callManager.callsById?.values?.any { it?.state == CallState.INCOMING } == true -> this.finishIfKeyguardLocked()
                            callManager.activeCall?.from?.startsWith("client") == true -> refreshCallState(null)
                        }
                    }
                }
            }
        }
    }

    private fun refreshTwilioToken(activity: ActiveCallActivity) {
        activity.getViewModel().refreshToken(PrefStore.twilioToken)
    }

    companion object {
        /**
         * This runs as the success callback of the hold request; it takes the activity explicitly
         * because it lives in the companion object.
         */
        private fun onHoldComplete(
            callData: CallData?,
            activity: ActiveCallActivity,
            callManager: CallManager,
            payload: JsonObject
        ) {
            callData?.state = CallState.ON_HOLD
            activity.binding?.labelTwo?.text = callData?.phoneNumberText?:""
            callData?.isDisplayedInHoldBanner = true
            activity.binding?.group?.visibility = View.VISIBLE
            activity.binding?.recordButton?.visibility = View.VISIBLE
            activity.binding?.recordText?.visibility = View.VISIBLE
            // The record shown becomes the first entry that is not the active call, so the
            // iteration order of callsById decides which one appears; with no other entry it is
            // null and the labels fall back to empty text.
            val calls =
                callManager.callsById.filterNot { (key, _) ->
                    key == callManager.activeCall?.sid
                }
            activity.activeCallRecord = calls.asIterable().firstOrNull()?.value
            activity.binding?.labelThree?.text = activity.activeCallRecord?.phoneNumberText?:""
            activity.syncCallTimer(activity.activeCallRecord?.callIdKey ?: activity.activeCallRecord?.callInvite?.callSid)
            // The outbound caller ID label is used only when there is no source text but a caller
            // ID exists; otherwise the source label is shown with the source text or an empty
            // string.
            if (activity.activeCallRecord?.sourceText == null && activity.activeCallRecord?.outboundCallerIdText != null) {
                activity.binding?.infoOne?.text = activity.resources.getString(R.string.outbound_caller_id_label)
                activity.binding?.infoTwo?.text = activity.activeCallRecord?.outboundCallerIdText
            } else {
                activity.binding?.infoOne?.text = activity.resources.getString(R.string.source_label)
                activity.binding?.infoTwo?.text = activity.activeCallRecord?.sourceText?:""
            }
            // The held call was flagged for the hold banner above, while the call now displayed is
            // unflagged, so only the held one appears there.
            activity.activeCallRecord?.isDisplayedInHoldBanner = false
            // A successful hold clears the pending hold-and-accept flag before the hold state is
            // checked.
            activity.holdAndAcceptPending = false
            activity.checkHoldState()
        }

        private fun onSwapError(
            payload: JsonObject,
            statusCode: Int
        ) {
            ApiResults.handleError(
                payload,
                statusCode
            )
        }
    }
}
