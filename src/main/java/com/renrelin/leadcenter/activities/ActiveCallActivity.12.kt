package com.renrelin.leadcenter.activities

import android.content.Intent
import android.media.AudioManager
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.calls.CallManager
import calls.CallState
import calls.ContactNames
import calls.DebugLog
import app.calls.PeopleInteractionChannel
import app.calls2.CallData
import app.calls2.DetailsIntentData
import app.calls2.InteractionApi
import app.navigation.CallActionListener
import app.navigation.IntentNavigator
import app.ui.binding.PlayerControlsBinding
import com.renrelin.leadcenter.R
import com.renrelin.leadcenter.services.IncomingCallNotificationService
import com.fullstory.FS
import com.twilio.audioswitch.AudioDevice
import com.twilio.audioswitch.AudioSwitch
import com.twilio.voice.Call
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ActiveCallActivity : Hilt_ActiveCallActivity(), CallActionListener {

    private var binding: PlayerControlsBinding? = null
    private val viewModel: ActiveCallViewModel by viewModels()

    private var avatarShown = false
    private var callLoaded = false
    private var callSlotCount = 0
    private var callStateReceiver: IncomingCallReceiver? = null
    private var contactInfo: Triple<String, String, String>? = null
    private var companyId: String? = null
    private var callWaiting = false
    private var callOnHold = false

    private var audioDevice: AudioDevice? = null
    private var pendingCallSid: String? = null
    private var callAnswered = false

    private var notificationId = 0
    @Suppress("UNUSED_PARAMETER")
    private fun onMergeClick(view: View) {
        swapActiveCall()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onCancelClick(view: View) {
        openTransferList()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onDeclineClick(view: View) {
        swapActiveCall()
    }

    /**
     * A call opened from the lock screen or never answered just closes. Otherwise, after closing,
     * the details screen opens with the saved uiState, or an empty DetailsIntentData when there is
     * no CallManager.
     */
    private fun finishCall() {
        if (ContactNames.isFromLockScreen || !callAnswered) {
            if (isTaskRoot) {
                finishAndRemoveTask()
            } else {
                finish()
            }
        } else {
            if (isTaskRoot) {
                finishAndRemoveTask()
            } else {
                finish()
            }
            val callManager = CallManager.getInstance()
            val detailsIntentData = callManager?.uiState ?: DetailsIntentData()
            IntentNavigator.navigate(detailsIntentData, this)
            // Cleared after navigating, so a later call never reopens these details.
            callManager?.uiState = DetailsIntentData()
        }
        callAnswered = false
    }

    private fun showAvatar() {
        DebugLog.logTrace()
        // The share controls go to full opacity (imageAlpha 255, alpha 1.0) only once a transfer
        // interaction id is set.
        if (ContactNames.transferInteractionId != "") {
            binding?.shareButton?.imageAlpha = 255
            binding?.shareText?.alpha = 1.0f
            avatarShown = true
        }
    }

    private var outboundNumber: String = ""

    /**
     * This is false when there is no CallManager, no AudioSwitch or no selected device.
     */
    private fun isSpeakerphoneSelected(): Boolean {
        DebugLog.logTrace()
        val audioSwitch = CallManager.getInstance()?.audioSwitch
        val selectedAudioDevice = audioSwitch?.selectedAudioDevice
        return selectedAudioDevice is AudioDevice.Speakerphone
    }

    private fun broadcastFinishList() {
        val intent = Intent().apply {
            action = "ACTION_FINISH_LIST_ACTIVITY"
            putExtra("OUTBOUND_NUMBER", outboundNumber)
        }
        // This is a local broadcast, so only receivers in this app's process get it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onAnswerClick2(view: View) {
        acceptIncomingCall2()
    }

    private fun updateMuteIcon(call: Call) {
        DebugLog.logTrace()
        if (call.isMuted) {
            binding?.rewindButton?.setImageResource(R.drawable.ic_muted)
        } else {
            binding?.rewindButton?.setImageResource(R.drawable.ic_unmuted)
        }
    }

    private fun setupAudioRouting() {
        DebugLog.logTrace()
        var callManager = CallManager.getInstance()
        val audioSwitch = callManager?.audioSwitch
        if (audioSwitch != null) {
            if (intent.action == "ACTION_INCOMING_CALL") {
                handleIntent(intent)
            }
        } else {
            callManager = CallManager.getInstance()
            if (callManager != null) {
                callManager.audioSwitch = AudioSwitch(applicationContext)
            }
            // Remembers the current stream so it can be restored once the call ends.
            callSlotCount = getVolumeControlStream()
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL)
            startAudioDeviceSelection()
        }
    }

    private fun updateCallerLabels() {
        DebugLog.logTrace()
        resetCallControls()
        binding?.labelThree?.text = getString(R.string.caller_label_default)
        binding?.infoOne?.text = getString(R.string.caller_label_default)
        binding?.infoTwo?.text = getString(R.string.caller_label_default)
        binding?.includedLayout?.subtitleView?.text = getString(R.string.caller_label_default)
    }

    private fun enableCallControls() {
        binding?.muteButton?.isEnabled = true
        binding?.volumeText?.isEnabled = true
        binding?.muteButton?.imageAlpha = 255
        binding?.volumeText?.alpha = 1.0f
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onAcceptClick(view: View) {
        acceptIncomingCall2()
    }

    /**
     * The pending contact triple (interaction id, customer name, source) is copied into
     * ContactNames once and then cleared.
     */
    private fun acceptIncomingCall2() {
        DebugLog.logTrace()
        val info = contactInfo
        if (info != null) {
            ContactNames.transferInteractionId = info.first
            ContactNames.setActiveCallCustomerName(info.second)
            ContactNames.setActiveCallSource(info.third)
        }
        contactInfo = null
        val callManager = CallManager.getInstance()
        val callSize = callManager?.allCalls?.size ?: 0
        // With more than one tracked call, the accept is handled in this activity. With zero or
        // one call, such as only the ringing one, it goes to IncomingCallNotificationService.
        if (callSize > 1) {
            // With no INCOMING invite this returns before any button is disabled.
            val invite = callManager?.findInviteByState(CallState.INCOMING) ?: return
            binding?.closeButton?.isEnabled = false
            binding?.titleText?.isEnabled = false
            val intent = Intent().apply {
                action = "ACTION_ACCEPT"
                putExtra("INCOMING_CALL_INVITE", invite)
                putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId)
            }
            handleIntent(intent)
        } else {
            val invite2 = callManager?.findInviteByState(CallState.INCOMING) ?: return
            binding?.closeButton?.isEnabled = false
            binding?.titleText?.isEnabled = false
            val intent2 = Intent(applicationContext, IncomingCallNotificationService::class.java).apply {
                action = "ACTION_ACCEPT"
                putExtra("INCOMING_CALL_INVITE", invite2)
                putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId)
            }
            startService(intent2)
        }
    }

    private fun observePeopleInteracting() {
        DebugLog.logTrace()
        val companyMid = ContactNames.currentPreferredCompanyMid
        val channel = PeopleInteractionChannel.getInstance()
        // The listener is set before subscribing, so events arriving right after subscribe reach
        // handleInteractionUpdate.
        channel.messageListener = { event ->
            handleInteractionUpdate(event)
        }
        channel.subscribe(companyMid)
    }

    private fun enableHoldControls() {
        binding?.stopButton?.isEnabled = true
        binding?.stopText?.isEnabled = true
        binding?.stopButton?.imageAlpha = 255
        binding?.stopText?.alpha = 1.0f
        val activeCall = CallManager.getInstance()?.activeCall
        if (activeCall != null) {
            updateMuteIcon(activeCall)
        }
        binding?.rewindButton?.isEnabled = true
        binding?.rewindText?.isEnabled = true
        binding?.rewindButton?.imageAlpha = 255
        binding?.rewindText?.alpha = 1.0f
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onHangupClick2(view: View) {
        openTransferList()
    }

    private fun maskSensitiveViews() {
        // The root is unmasked and the caller-detail views are masked individually, so those texts
        // stay out of session recordings.
        FS.addClass(binding?.root, "fs-unmask")
        FS.addClass(binding?.labelThree, "fs-mask")
        FS.addClass(binding?.timer, "fs-mask")
        FS.addClass(binding?.infoTwo, "fs-mask")
        FS.addClass(binding?.includedLayout?.subtitleView, "fs-mask")
        FS.addClass(binding?.labelTwo, "fs-mask")
    }

    private fun promptInteraction(activeCallSid: String, outboundCallerIdText: String, activeCallData: CallData?) {
        // The company id is taken in this order: the call data's companyId, then the invite's
        // "CompanyMid" custom parameter, then the current company's companyMid.
        val customCompanyId = if (activeCallData?.companyId != null) {
            activeCallData.companyId
        } else if (activeCallData?.callInvite != null) {
            activeCallData.let { getCustomParameter(it.callInvite!!, "CompanyMid") } ?: ContactNames.company.companyMid
        } else {
            ContactNames.company.companyMid
        }

        if (customCompanyId == null) {
            return
        }
        // Failures are ignored. Only an "inactive" interaction state changes the UI.
        InteractionApi.updateState(false, outboundCallerIdText, customCompanyId, "", { interactionInfo ->
            if (interactionInfo.interactedState == "inactive") {
                // A held call shown in the hold banner gets the ended banner. Any other call gets
                // the call-waiting UI.
                if (activeCallData?.state == CallState.ON_HOLD && activeCallData.isDisplayedInHoldBanner) {
                    showOnHoldBannerEnded(activeCallSid)
                } else {
                    showCallWaitingUi(activeCallSid, activeCallData)
                }
            }
        }, {})
    }

    private fun promptCompanySelection(activeCallData: CallData?) {
        var companyId = ContactNames.preferredAgencyId ?: ""
        // activeCallCompanyId wins when non-empty. Otherwise the company is looked up from the
        // preferred agency id, and falls back to "".
        var preferredCompanyId = if (ContactNames.activeCallCompanyId == "") {
            ContactNames.getPreferredCompanyId(companyId) ?: ""
        } else {
            ContactNames.activeCallCompanyId
        }

        val interactionId = activeCallData?.interactionId
        // The viewed update is sent only with a non-blank company id and a non-blank interaction
        // id.
        if (preferredCompanyId != null && !preferredCompanyId.isBlank() && interactionId != null && !interactionId.isBlank()) {
            InteractionApi.updateViewed(
                false,
                interactionId,
                preferredCompanyId,
                { interactionInfo ->
                    activeCallData?.isAnswered = interactionInfo.callInfo?.answered ?: false
                    if (activeCallData?.isAnswered == true) {
                        // Launched on Main because updateCallState changes view state.
                        lifecycleScope.launch(Dispatchers.Main) {
                            updateCallState()
                        }
                    }
                },
                {}
            )
        }
    }

    /**
     * The rules are the same in both branches. With no interaction id, the secondary buttons are
     * disabled. With a blank outbound caller id, the controls are enabled. Otherwise the controls
     * are enabled only once the call is answered. For example, an outbound call with caller id
     * text that is not yet answered stays disabled.
     */
    private fun updateCallState() {
        val callManager = CallManager.getInstance() ?: return
        val activeCallSid = callManager.activeCallSid
        // With no active call sid the buttons are left as they are.
        if (activeCallSid == null) {
            return
        }
        var activeCallData: CallData? = callManager.allCalls[activeCallSid]
        if (activeCallData != null) {
            val interactionId = activeCallData.interactionId
            if (interactionId == null || interactionId.isBlank()) {
                disableSecondaryButtons()
            } else {
                val outboundCallerIdText = activeCallData.outboundCallerIdText
                if (outboundCallerIdText == null || outboundCallerIdText.isBlank()) {
                    enableCallControls()
                } else {
                    if (!activeCallData.isAnswered) {
                        disableSecondaryButtons()
                    } else {
                        enableCallControls()
                    }
                }
            }
        } else {
            // Falls back to the first call that is not shown in the hold banner.
            val entry = callManager.allCalls.entries.firstOrNull {
                val value = it.value
                value != null && !value.isDisplayedInHoldBanner
            }
            activeCallData = entry?.value
            val interactionId2 = activeCallData?.interactionId
            if (interactionId2 == null || interactionId2.isBlank()) {
                disableSecondaryButtons()
                return
            }
            val outboundCallerId = activeCallData?.outboundCallerIdText
            if (outboundCallerId == null || outboundCallerId.isBlank() || (activeCallData != null && activeCallData.isAnswered)) {
                enableCallControls()
            } else {
                disableSecondaryButtons()
            }
        }
    }

    private fun updateSpeakerIcon() {
        DebugLog.logTrace()
        if (isSpeakerphoneSelected()) {
            binding?.stopButton?.setImageResource(R.drawable.ic_speaker_on)
        } else {
            binding?.stopButton?.setImageResource(R.drawable.ic_speaker_off)
        }
    }

    private fun selectCompany(companyId: String) {
        DebugLog.logTrace()
        // Nothing is sent when a call network is already active or there is no transfer
        // interaction id.
        if (hasActiveCallNetwork() || ContactNames.transferInteractionId == "") {
            return
        }
        InteractionApi.updateViewed(false, ContactNames.transferInteractionId, companyId, { interactionInfo ->
            val callManager = CallManager.getInstance()
            val invite = callManager?.findInviteByState(CallState.INCOMING)
            val inviteCallSid = invite?.callSid

            // The incoming call's entry is updated first; otherwise the active call's entry.
            var callUpdated = false
            // The ringing invite's entry is preferred. The active call's entry is rewritten only
            // when no such entry exists.
            if (callManager != null && inviteCallSid != null) {
                val activeCallData = callManager.allCalls[inviteCallSid]
                if (activeCallData != null) {
                    var phoneNumber: String? = null
                    var customerId: String? = null
                    // An entry without an invite keeps the active call's from-name as its phone
                    // number. An entry with an invite takes the interaction source as its customer
                    // id and enables the controls.
                    if (activeCallData.callInvite == null) {
                        phoneNumber = ContactNames.getActiveCallFromName()
                    } else {
                        customerId = interactionInfo.source
                        enableCallControls()
                    }
                    // The entry is replaced as a whole. It keeps its state, hold-banner flag,
                    // start time, key and answered flag, and records the selected company id.
                    val updatedCallData = CallData(
                        activeCallData.callInvite,
                        interactionInfo.interactionId,
                        interactionInfo.formattedCustomerName,
                        customerId,
                        activeCallData.state,
                        activeCallData.isDisplayedInHoldBanner,
                        interactionInfo.networkId,
                        phoneNumber,
                        activeCallData.startTime,
                        activeCallData.callIdKey,
                        activeCallData.isAnswered,
                        companyId
                    )
                    callManager.allCalls[inviteCallSid] = updatedCallData
                    callUpdated = true
                }
            }
            if (!callUpdated) {
                val activeCall = callManager?.activeCall
                val activeCallSid = activeCall?.sid

                if (callManager != null && activeCallSid != null) {
                    val existingCallData = callManager.allCalls[activeCallSid]
                    val existingInvite = existingCallData?.callInvite
                    var phoneNumber: String? = null
                    var customerId: String? = null
                    if (existingInvite == null) {
                        phoneNumber = ContactNames.getActiveCallFromName()
                    } else {
                        customerId = interactionInfo.source
                        enableCallControls()
                    }
                    val isHeldUp = existingCallData?.isDisplayedInHoldBanner ?: false
                    // This entry is forced to ACTIVE and gets no company id. A missing previous
                    // entry yields start time 0 and not answered.
                    val updatedCallData = CallData(
                        existingInvite,
                        interactionInfo.interactionId,
                        interactionInfo.formattedCustomerName,
                        customerId,
                        CallState.ACTIVE,
                        isHeldUp,
                        interactionInfo.networkId,
                        phoneNumber,
                        existingCallData?.startTime ?: 0L,
                        existingCallData?.callIdKey,
                        existingCallData?.isAnswered ?: false
                    )
                    callManager.allCalls[activeCallSid] = updatedCallData
                }
            }

            // The shared active-call details are updated from the response whichever entry was
            // rewritten, before the notification and UI are refreshed.
            ContactNames.setActiveCallCustomerName(interactionInfo.formattedCustomerName)
            ContactNames.setActiveCallSource(interactionInfo.source)
            ContactNames.setActiveCallNetworkId(interactionInfo.networkId)
            startActiveCallNotification()
            refreshCallState(null)
        }, {})
    }

    private fun initCallStateReceiver() {
        DebugLog.logTrace()
        callStateReceiver = IncomingCallReceiver()
        registerIncomingCallReceiver()
    }
}
