package com.renrelin.leadcenter.activities

import android.content.Intent
import android.content.IntentFilter
import android.os.SystemClock
import android.view.View
import androidx.activity.viewModels
import broadcast.BroadcastSender
import app.calls.ApiRequests
import app.calls.BackgroundRunner
import app.calls.CallManager
import calls.CallState
import app.calls.CrashReporter
import app.calls.Log
import app.calls.PermissionManager
import app.calls.PhoneFormatter
import app.calls.PrefStore
import app.calls.RingerManager
import com.renrelin.leadcenter.R
import com.renrelin.leadcenter.services.ActiveCallNotificationService
import com.twilio.audioswitch.AudioDevice
import com.twilio.voice.CallInvite
import com.twilio.voice.ConnectOptions
import com.twilio.voice.Voice
import app.ui.binding.PlayerControlsBinding
import app.calls2.CallData
import app.navigation.CallActionListener
import viewmodel.TwilioTokenClient
import java.util.HashMap
import java.util.UUID

class ActiveCallActivity: Hilt_ActiveCallActivity(), CallActionListener {
    private var callStateReceiver : IncomingCallReceiver? = null
    private var localBroadcastManager: BroadcastSender? = null
    private var callEventReceiver : CallEventReceiver? = null
    private val callSessions = HashMap<String, String>()
    private val viewModel by viewModels<TwilioTokenClient>()
    private val callListener = createCallListener()
    private var answered = false
    private var activeCallRecord : CallData? = null
    private var holdAndAcceptPending = false

    private var binding: PlayerControlsBinding? = null

    private fun resetCallTimer() {
        Log.logTrace()
        binding?.timer?.stop()
        binding?.timer?.base = SystemClock.elapsedRealtime()
    }

    private fun updateActiveCallTimestamp() {
        Log.logTrace()

        val manager = CallManager.peekInstance()
        val record = manager?.getCallsById()?.entries?.firstOrNull()?.value
        val singleCall = (manager?.getCallsById()?.size == 1)
        var activeCallId: String? = null

        // When the only call is on hold, its record key, or else its invite sid, names the call to
        // time instead of activeCall.
        if(singleCall && record?.state == CallState.ON_HOLD) {
            activeCallId = record.callIdKey ?: record.callInvite?.callSid
        } else {
            activeCallId = manager?.activeCall?.sid
        }

        if(activeCallId != null) {
            // only stamp a start time once per call
            if(manager?.getCallsById()?.get(activeCallId)?.startTime == 0L) {
                val newStartTime = System.currentTimeMillis()
                val activeCallRecord = manager.getCallsById()?.get(activeCallId)
                if(activeCallRecord != null) {
                    activeCallRecord.startTime = newStartTime
                    manager.getCallsById()?.put(activeCallId, activeCallRecord)
                }
            }
            syncCallTimer(activeCallId)
        }
    }

    private fun syncCallTimer(activeCallId: String?) {

        val manager = CallManager.peekInstance()

        if(manager?.getCallsById() != null) {
            val currentStartTime = activeCallId?.let { manager.getCallsById()?.get(it)?.startTime }
            if(currentStartTime != null) {
                val elapsedTime = System.currentTimeMillis() - currentStartTime!!
                binding?.timer?.stop()
                // Chronometer base is in elapsedRealtime terms, so subtracting the wall-clock time
                // since startTime makes the display count from the call's start. Example: a call
                // stamped 90000 ms ago gets base = now - 90000 and shows 01:30.
                binding?.timer?.base = SystemClock.elapsedRealtime() - elapsedTime
                binding?.timer?.start()
            }
        }

        // The notification text is refreshed on every sync, even when no start time was found.
        // ACTIVE_CALL_ID may be null.
        val intent = Intent()
        intent.action = "ACTION_UPDATE_ACTIVE_CALL_NOTIFICATION_TEXT"
        intent.putExtra("ACTIVE_CALL_ID", activeCallId)
        BroadcastSender.get(this).send(intent)
    }

    private fun registerCallReceivers() {
        Log.logTrace()
        localBroadcastManager = BroadcastSender.get(this)

        val stopCallFilter = IntentFilter().apply {
            addAction("ACTION_STOP_ACTIVE_CALL_NOTIFICATION")
        }
        localBroadcastManager!!.registerReceiver(stopCallReceiver, stopCallFilter)

        callEventReceiver = CallEventReceiver()
        val connectionFilter = IntentFilter().apply{
            addAction("CALL_DISCONNECTED")
            addAction("ACTION_TRANSFER_CALL")
            addAction("ACTION_UPDATE_CALL_WAITING_UI")
        }
        BroadcastSender.get(this).registerReceiver(callEventReceiver!!, connectionFilter)
    }

    private fun registerIncomingCallReceiver() {
        Log.logTrace()
        val manager = CallManager.peekInstance()

        // isSpeakerphone works as a once-only guard here. Receivers are registered and the pending
        // intent replayed only while it is not true, and then it is set true.
        if (manager?.isSpeakerphone != true) {

            val intentFilter = IntentFilter().apply {
                addAction("ACTION_INCOMING_CONCURRENT_CALL")
                addAction("ACTION_INCOMING_CALL")
                addAction("ACTION_CANCEL_CALL")
                addAction("ACTION_FCM_TOKEN")
                addAction("ACTION_ACCEPT")
            }
            val localBroadcastManager = BroadcastSender.get(this)
            // callStateReceiver must already be assigned. The !! throws otherwise.
            localBroadcastManager.registerReceiver(callStateReceiver!!, intentFilter)
            manager?.isSpeakerphone = true

            if(manager != null) {
                // An intent kept in pendingIntent is handled once, after ringing stops, and then
                // cleared so it is not handled again.
                val intent = manager.pendingIntent
                if(intent != null) {
                    RingerManager.stopPlayback(true)
                    handleIntent(intent)
                    manager.pendingIntent = null
                }
            }
        }
    }

    /**
     * Returns "" both when the key is absent and when its value is empty, so callers test for ""
     * rather than null.
     */
    private fun getCustomParameter(
        callInvite: CallInvite,
        parameterKey: String
    ): String {
        Log.logTrace()

        val customParameters = callInvite.customParameters

        var result = ""
        val value = customParameters[parameterKey]
        if (value != null && value != "") {
            result = value
        }

        return result
    }

    private fun placeOutboundCall(startIntent: Intent) {
        Log.logTrace()

        // avoid attempting to place another call while one is already pending
        if (PrefStore.getActiveCallTo() != "" && PrefStore.getActiveCallTo() != "") {
            CrashReporter.recordException(Exception("tried to place call multiple times"))
            return
        }

        // Missing extras become "" before E.164 formatting. The number stored here is what the
        // guard above checks, so further calls are refused until it is empty again.
        PrefStore.setActiveCallTo(PhoneFormatter.toE164(startIntent.getStringExtra("OUTBOUND_NUMBER") ?: ""))
        PrefStore.setActiveCallFromName(startIntent.getStringExtra("CALLER_ID_NAME"))
        val fromNumber =
            PhoneFormatter.toE164(startIntent.getStringExtra("CALLER_ID_PHONE_NUMBER") ?: "")
        PrefStore.setActiveCallFromNumber(fromNumber)

        val id = UUID.randomUUID()
        // callSessions is a field reused across calls. Keys written here replace earlier values,
        // and any other keys stay. Flags are sent as the strings "true" or "false".
        callSessions.put("To", PrefStore.getActiveCallTo())
        callSessions.put("uuid", id.toString())
        callSessions.put("X-PH-CRTrackingNum", fromNumber!!)
        callSessions.put("X-PH-CRRecordCall", if (PrefStore.getCanRecordCall()) "true".lowercase() else "false".lowercase())
        callSessions.put(
            "X-PH-CROutboundGreetingEnabled",
            if (PrefStore.getAgency()?.outboundGreetingEnabled == true) "true".lowercase() else "false".lowercase()
        )
        callSessions.put("X-RenreLin-Mobile-App", ApiRequests.mobileHeaders())

        val token = PrefStore.getTwilioToken()
        val connectOptions = ConnectOptions.Builder(token)
            .params(callSessions)
            .build()


        val manager = CallManager.peekInstance()
        // The connection returned here becomes activeCall before the timestamp, notification and
        // screen updates below, which read it.
        manager?.activeCall = Voice.connect(this, connectOptions, callListener)

        updateActiveCallTimestamp()
        startActiveCallNotification()
        refreshCallState(null)
        processQueuedEvents()
    }

    private fun findSpeakerphoneDevice() : AudioDevice? {
        Log.logTrace()
        var speakerphoneDevice: AudioDevice? = null
        val manager = CallManager.peekInstance()
        val availableDevices = manager?.getAudioSwitch()?.availableAudioDevices
        if (availableDevices != null) {
            // If there are several, the last Speakerphone in the list wins. The result is null
            // when there is none or no AudioSwitch.
            for (device in availableDevices) {
                if (device is AudioDevice.Speakerphone) {
                    speakerphoneDevice = device
                }
            }
        }
        return speakerphoneDevice
    }

    private fun startAudioDeviceSelection() {
        Log.logTrace()

        if(hasRecordAudioPermission()) {
            val manager = CallManager.peekInstance()
            manager?.getAudioSwitch()?.let {

                // This listener runs on each device change. A device is set only if none was
                // chosen before, so an earlier choice is kept.
                it.start { audioDevices, audioDevice ->
                    val manager = CallManager.peekInstance()
                    if (manager?.activeCall == null && !isCallLoaded(this)) {
                        PermissionManager.requestMicAccess(this)
                    }

                    if (getAudioDevice(this) == null) {
                        setAudioDevice(this, audioDevice)
                    }
                }
            }
        }
    }

    private fun stopCallNotificationService() {
        Log.logTrace()
        var callServiceIntent = Intent(this, ActiveCallNotificationService::class.java)
        callServiceIntent.setAction("ACTION_STOP_ACTIVE_CALL_NOTIFICATION")
        startService(callServiceIntent)
    }

    private fun getActiveCompanyId(): String {
        Log.logTrace()
        var companyId = PrefStore.getActiveCallCompanyId()
        // An empty per-call company id falls back to the preferred company of the preferred
        // agency. The result must be non-null.
        if(companyId == "") {
            companyId = PrefStore.getPreferredCompanyMid(PrefStore.getPreferredAgencyId())
        }
        return companyId!!
    }

    private fun resetCallScreen() {
        binding?.statusText?.text = ""
        binding?.callWaitingGroup?.visibility = View.GONE
        binding?.incomingCallPanel?.visibility = View.GONE
        binding?.incomingCallButtons?.visibility = View.GONE
        binding?.activeCallPanel?.visibility = View.VISIBLE
        binding?.transferPanel?.visibility = View.INVISIBLE
        binding?.keypadButton?.visibility = View.VISIBLE
        binding?.holdButton?.isEnabled = false
        binding?.holdLabel?.text = getString(R.string.hold_button_label)
        disableAllCallButtons()
        binding?.resumeButton?.visibility = View.INVISIBLE
        binding?.endCallButton?.visibility = View.VISIBLE

        var companyName = getCallerName()
        var callerName = resources.getString(R.string.default_caller_name)
        // Only the first call record drives the title, subtitle and timer. The name falls back
        // from the record's name to the saved caller name to the default string.
        val entry = CallManager.peekInstance()?.getCallsById()?.entries?.firstOrNull()
        val record = entry?.value
        syncCallTimer(entry?.key)

        // show the number when no caller name is known
        if (record?.callerName == null && record?.callerNumber != null) {
            binding?.titleLabel?.text = resources.getString(R.string.caller_number_label)
            binding?.titleText?.text = record.callerNumber
        } else {
            binding?.titleLabel?.text = resources.getString(R.string.caller_name_label)
            val recordName = record?.callerName
            if (recordName != null) {
                callerName = recordName
            } else if (PrefStore.getActiveCallerName() != "") {
                callerName = PrefStore.getActiveCallerName()
            }
            binding?.titleText?.text = callerName
        }
        record?.isRinging = false

        val recordCompany = record?.companyName
        if (recordCompany != null) {
            companyName = recordCompany
        } else if (PrefStore.getActiveCallCompanyName() != "") {
            companyName = PrefStore.getActiveCallCompanyName()
        }
        binding?.subtitleText?.text = companyName
    }

    private fun resumeHeldCall() {
        val heldCallSid = activeCallRecord?.heldCallSid
        // nothing held to rejoin yet: put the current calls on hold first
        if (heldCallSid.isNullOrBlank() && !holdAndAcceptPending) {
            // The flag is set before holding, so a later call to this method skips the hold step
            // and connects even while heldCallSid is still blank.
            holdAndAcceptPending = true
            handleCallsInState(CallState.ON_HOLD)
            return
        }

        BackgroundRunner.run {
            val invite = activeCallRecord?.callInvite
            // When rejoining an invite, the numbers swap: the invite's from becomes To and its to
            // becomes the tracking number. Without an invite, the saved outbound values are used.
            val toNumber = invite?.let { PhoneFormatter.toE164(it.from) } ?: PrefStore.getActiveCallTo()
            val trackingNumber = invite?.let { PhoneFormatter.toE164(it.to) } ?: PrefStore.getActiveCallFromNumber()
            // getCustomParameter never returns null, so the record's joinTarget is used only when
            // there is no invite.
            val joinTarget = invite?.let { getCustomParameter(it, "CallerNid") } ?: (activeCallRecord?.joinTarget ?: "")

            // Both are set before connecting, while the new connection has not replaced
            // activeCall.
            answered = true
            activeCallRecord?.state = CallState.UNHOLDING

            callSessions.put("To", toNumber!!)
            callSessions.put("uuid", UUID.randomUUID().toString())
            callSessions.put("X-PH-CRTrackingNum", trackingNumber!!)
            callSessions.put("X-PH-CRRecordCall", if (PrefStore.getCanRecordCall()) "true".lowercase() else "false".lowercase())
            callSessions.put(
                "X-PH-CROutboundGreetingEnabled",
                if (PrefStore.getAgency()?.outboundGreetingEnabled == true) "true".lowercase() else "false".lowercase()
            )
            callSessions.put("X-RenreLin-Mobile-App", ApiRequests.mobileHeaders())

            val token = PrefStore.getTwilioToken()
            callSessions.put("X-PH-CRJoinTarget", joinTarget)
            val connectOptions = ConnectOptions.Builder(token)
                .params(callSessions)
                .build()

            val manager = CallManager.peekInstance()
            if (manager != null) {
                // The invite of the record keyed by the current activeCall sid becomes
                // currentInvite before activeCall is overwritten below.
                val heldInvite = manager.activeCall?.sid?.let { manager.getCallsById()?.get(it) }?.callInvite
                if (heldInvite != null) {
                    manager.currentInvite = heldInvite
                }
            }
            manager?.activeCall = Voice.connect(this, connectOptions, callListener)
        }
    }

    private fun getIncomingCallerId(): String? {
        Log.logTrace()
        val manager = CallManager.peekInstance()
        var queueFrom = manager?.currentInvite?.let { getCustomParameter(it, "QueueFrom") }
        val from = manager?.currentInvite?.from

        // client-originated calls have no number to show
        if (from.toString().startsWith("client")) {
            return manager?.getClientDisplayName(this).toString()
        }
        if (queueFrom == "") {
            // Without a QueueFrom value the invite's from is shown. currentInvite must be non-null
            // at this point.
            queueFrom = manager?.currentInvite!!.from
        }
        return queueFrom
    }
}
