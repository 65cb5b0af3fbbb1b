package com.renrelin.leadcenter.activities

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.ui.binding.PlayerControlsBinding
import app.calls2.Account
import app.calls2.AgentStatus
import app.calls2.CallData
import app.calls2.DetailsIntentData
import app.calls2.InteractionApi
import app.calls2.TransferTarget
import app.calls.CallManager
import calls.CallState
import app.calls.CrashReporter
import app.calls.Log
import app.calls.PeopleInteractionChannel
import app.calls.PrefStore
import app.calls.RingerManager
import com.renrelin.leadcenter.R
import com.renrelin.leadcenter.services.ActiveCallNotificationService
import com.twilio.audioswitch.AudioDevice
import dagger.hilt.android.AndroidEntryPoint
import json.JsonObject
import app.navigation.CallActionListener
import java.io.Serializable
import sdk.pendo.io.Pendo

@AndroidEntryPoint
class ActiveCallActivity : AppCompatActivity(), CallActionListener {

    private var callSlotCount = 0
    private var notificationId = 0
    private var binding: PlayerControlsBinding? = null
    private var activeCallRecord: CallData? = null
    private var audioDevice: AudioDevice? = null
    private var holdAndAcceptPending: Boolean = false

    private fun startActiveCallNotification() {
        Log.logTrace()
        val callManager = CallManager.getInstance()
        // Without an active call there is nothing to show, so no service is started.
        if (callManager?.activeCall == null) return

        val intent = Intent(this, ActiveCallNotificationService::class.java).apply {
            action = "ACTION_START_ACTIVE_CALL_NOTIFICATION"
            putExtra("ACTIVE_CALL_NOTIFICATION_TITLE", getCallerDisplayName())
            // A start time of 0 counts as unknown, so the extra is left out rather than sent as 0.
            callManager.callsById[callManager.activeCall?.sid]?.startTime?.takeIf { it != 0L }?.let {
                putExtra("ACTIVE_CALL_NOTIFICATION_WHEN", it)
            }
            putExtra("CALL_INVITE_MAP", CallManager.getInstance()?.callsById as Serializable)
        }
        startService(intent)
    }

    private fun toggleMute() {
        Log.logTrace()
        CallManager.getInstance()?.activeCall?.let { call ->
            call.mute(!call.isMuted)
            updateMuteIcon(call)
        }
    }

    // Applies the account returned for a company switch to the UI state and, if needed, the preferences.
    private fun applyCallResult(mid: String, activity: ActiveCallActivity, json: JsonObject) {
        val result = Account(json)
        val intentData = CallManager.getInstance()?.uiState ?: DetailsIntentData()
        // With no current UI state, a default DetailsIntentData is used before the changed company
        // is applied.
        CallManager.getInstance()?.uiState = intentData.copy(companyChangedTo = result.companyChangedTo)
        // Preferences, the subscription and the invite refresh change only when the result is not
        // authenticated.
        if (!result.isAuthenticated) {
            PrefStore.setPreferredCompanyId(result.email, mid)
            PrefStore.setPreferredCompanyMid(result.companyId, mid)
            PeopleInteractionChannel.getInstance().subscribe(result.companyId)
            activity.retrieveInviteInfo()
        }
    }

    private fun toggleHold() {
        val activeCall = CallManager.getInstance()?.activeCall
        // If the active call has no record, the first on-hold record is used instead, so unhold
        // still works when no call is active.
        val activeCallRecord = CallManager.getInstance()?.callsById?.get(activeCall?.sid) ?:
        CallManager.getInstance()?.callsById?.values?.firstOrNull { it?.state == CallState.ON_HOLD }

        disableSecondaryButtons()
        // The pending hold-and-accept flag is cleared on every tap, whichever branch runs.
        holdAndAcceptPending = false

        // A held record goes to the unhold path; any other state, or no record at all, goes to
        // dialCall.
        if (activeCallRecord?.state == CallState.ON_HOLD) {
            Pendo.track("CWUnholdTapped", null)
            this.activeCallRecord = activeCallRecord
            checkHoldState()
        } else {
            Pendo.track("CWHoldTapped", null)
            dialCall(activeCallRecord)
        }
    }

    private fun setAgentBusy(isBusy: Boolean) {
        Log.logInfo("setAgentAsBusy${isBusy}")
        val callerNumber = resolveCallerNumber()
        // An empty caller number skips the status update entirely.
        if (callerNumber == "") {
            CrashReporter.logNilError()
            return
        }
        // The second flag is always the inverse of isBusy.
        AgentStatus.updateStatus(isBusy, !isBusy, false, false, false, callerNumber, ::doNothing3)
    }

    private fun doNothing3() {}

    private fun toggleSpeaker() {
        Log.logTrace()

        val speakerDevice = findSpeakerphoneDevice()
        // With no speakerphone device, the error is recorded and the selection and icon stay as
        // they are.
        if (speakerDevice == null) {
            CrashReporter.recordException(Exception("no speaker device"))
            return
        }

        // Turning the speaker off selects the stored audioDevice rather than a fresh choice.
        if (isSpeakerphoneSelected()) {
            CallManager.getInstance()?.audioSwitch?.selectDevice(audioDevice)
        } else {
            CallManager.getInstance()?.audioSwitch?.selectDevice(speakerDevice)
        }

        updateSpeakerIcon()
    }

    private fun handleColdStart() {
        TransferTarget.transfer(
            "cold",
            { clearIntent(this) },
            { message -> notifyCallUpdate(this, message) }
        )
    }

    private fun reportCallError(json: JsonObject, code: Int) {
        val message = CrashReporter.describeError(json, code)
        CrashReporter.recordException(Exception(message))
    }

    private fun showTransferPrompt(
        callSid: String,
        agentId: String,
        callData: CallData?,
        iterator: Iterator<Map.Entry<String, CallData>>
    ) {
        // The company comes from the invite's "CompanyMid" parameter, then from the preferred
        // company. If neither exists, no state update is sent.
        val companyMid = callData
            ?.callInvite
            ?.let { getCustomParameter(it, "CompanyMid") }
            ?: PrefStore.getCompany().companyId ?: return

        InteractionApi.updateState(
            false,
            agentId,
            companyMid,
            "",
            { response -> handleInactiveCall(this, callSid, callData, iterator, response) },
            { noOp2() }
        )
    }

    private fun finishIfKeyguardLocked() {
        Log.logTrace()

        enableSecondaryButtons()

        val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
        val isLocked = keyguardManager?.isKeyguardLocked == true

        // Before Android O the UI is always dismissed. From O on, it is dismissed only when the
        // activity is resumed or the keyguard is locked.
        if (Build.VERSION.SDK_INT <  Build.VERSION_CODES.O || isResumed() || isLocked) {
            dismissCallUi()
        }
    }

    private fun dismissCallUi() {
        Log.logTrace()
        enableSecondaryButtons()
        RingerManager.onRingerStateChanged()
        // After dismissal the volume keys control the ring stream.
        volumeControlStream = AudioManager.STREAM_RING
        refreshCallState(null)
    }

    // Fills the caller labels and the hold banner from the held and active calls.
    private fun updateCallViews() {
        val callsById = CallManager.getInstance()?.callsById

        // UNHOLDING calls count as held here, so the banner does not flicker while a call is
        // resuming.
        val heldCalls = callsById?.filterValues { call ->
            call?.state == CallState.ON_HOLD || call?.state == CallState.UNHOLDING
        }

        // With two or more held calls, the banner shows the one marked for it and the info row
        // shows the other.
        if ((heldCalls?.size ?: 0) > 1) {
            val displayedHeld = heldCalls?.values?.firstOrNull { it?.isDisplayedInHoldBanner() == true }
            val fallbackHeld = heldCalls?.values?.firstOrNull { it?.isDisplayedInHoldBanner() == false }

            // The caller-ID label is used only when there is no source text but an outbound caller
            // ID exists. Otherwise the source label falls back to the stored active call source.
            if (fallbackHeld?.sourceText == null && fallbackHeld?.outboundCallerIdText != null) {
                binding?.infoOne?.text = resources.getString(R.string.caller_id_label)
                binding?.infoTwo?.text = fallbackHeld?.outboundCallerIdText
            } else {
                binding?.infoOne?.text = resources.getString(R.string.source_label)
                binding?.infoTwo?.text = fallbackHeld?.sourceText ?: PrefStore.activeCallSource
            }

            displayedHeld?.phoneNumberText?.let { phoneText ->
                binding?.labelTwo?.text = phoneText
                binding?.group?.visibility = View.VISIBLE
                binding?.recordButton?.visibility = View.VISIBLE
                binding?.recordText?.visibility = View.VISIBLE
            } ?: run {
                binding?.group?.visibility = View.GONE
                binding?.recordButton?.visibility = View.GONE
                binding?.recordText?.visibility = View.GONE
            }

            showConnectingState()

        } else {
            val heldCall = callsById?.values?.firstOrNull {
                it?.state == CallState.ON_HOLD || it?.state == CallState.UNHOLDING
            }

            val activeCall = callsById?.values?.firstOrNull { it?.state == CallState.ACTIVE }

            if (activeCall?.sourceText == null && activeCall?.outboundCallerIdText != null) {
                binding?.infoOne?.text = resources.getString(R.string.caller_id_label)
                binding?.infoTwo?.text = activeCall.outboundCallerIdText
            } else {
                binding?.infoOne?.text = resources.getString(R.string.source_label)
                binding?.infoTwo?.text = activeCall?.sourceText ?: PrefStore.activeCallSource
            }

            if (heldCall?.isDisplayedInHoldBanner() == true) {
                heldCall.phoneNumberText?.let { phoneText ->
                    binding?.labelTwo?.text = phoneText
                }
                if (heldCall.phoneNumberText != null) {
                    binding?.group?.visibility = View.VISIBLE
                    binding?.recordButton?.visibility = View.VISIBLE
                    binding?.recordText?.visibility = View.VISIBLE
                } else {
                    binding?.group?.visibility = View.GONE
                    binding?.recordButton?.visibility = View.GONE
                    binding?.recordText?.visibility = View.GONE
                }
                resetCallViews2()

            } else {
                binding?.group?.visibility = View.GONE
                binding?.recordButton?.visibility = View.GONE
                binding?.recordText?.visibility = View.GONE

                when {
                    // A lone held call with nothing else in the map is shown in the info row in a
                    // connecting state.
                    heldCall != null && callsById?.size == 1 -> {
                        if (heldCall?.sourceText == null && heldCall?.outboundCallerIdText != null) {
                            binding?.infoOne?.text = resources.getString(R.string.caller_id_label)
                            binding?.infoTwo?.text = heldCall?.outboundCallerIdText
                        } else {
                            binding?.infoOne?.text = resources.getString(R.string.source_label)
                            binding?.infoTwo?.text = heldCall?.sourceText ?: PrefStore.activeCallSource
                        }
                        showConnectingState()

                    }
                    else -> resetCallViews2()
                }
            }
        }
    }

    private fun clearIntent(activity: ActiveCallActivity) {
        // The success callback of the cold transfer drops the current intent.
        activity.intent = null
    }
}
