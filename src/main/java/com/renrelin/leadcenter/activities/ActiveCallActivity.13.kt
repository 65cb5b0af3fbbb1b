package com.renrelin.leadcenter.activities

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ui.binding.PlayerControlsBinding
import app.calls.CallManager
import calls.CallState
import app.calls.Log
import app.calls.PermissionManager
import app.calls.PhoneFormatter
import app.calls.PrefStore
import app.calls.RingerManager
import app.calls.ToastHelper
import com.renrelin.leadcenter.R
import com.twilio.voice.Call
import com.twilio.voice.CallInvite
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import models.CallData
import app.navigation.CallActionListener

@AndroidEntryPoint
class ActiveCallActivity : Hilt_ActiveCallActivity(), CallActionListener {
    private var callLoaded = false
    private var companyId: String? = null
    private lateinit var notificationManager: NotificationManager
    private var callAnswered = false
    private var binding: PlayerControlsBinding? = null
    private var intentHandled = false

    private var callSlotCount = 0
    private var isKeypadShown = false
    private var callEventReceiver: CallEventReceiver? = null


    private fun showOngoingCallControls() {
        Log.logTrace()
        // The raw values are View constants: 0 is VISIBLE, 4 is INVISIBLE and 8 is GONE. INVISIBLE
        // keeps the layout space, while GONE removes it.
        this.binding?.infoLayout?.setVisibility(0)
        this.binding?.progressLayout?.setVisibility(4)
        this.binding?.timer?.setVisibility(0)
        this.binding?.subtitleText?.setVisibility(8)
        this.binding?.skipButton?.setEnabled(true)
        this.binding?.controlsLayout?.setVisibility(4)
        this.binding?.bodyLayout?.setVisibility(0)
    }


    private fun refreshCallState(call: Call?) {
        Log.logTrace()
        val callManager = CallManager.getInstance()
        val activeCall = callManager?.activeCall
        this.showAvatar()


        // Only the first entry in the INCOMING state is shown, even when several calls are
        // ringing.
        val nextIncomingCall =
            callManager?.callsById?.values?.firstOrNull { it?.state == CallState.INCOMING }

        // An active call takes priority over a waiting incoming call. The incoming layout is shown
        // only when there is no active call.
        if ((activeCall != null) || (nextIncomingCall == null)) {

            // Case: Active call ongoing or no incoming call
            if (activeCall == null) {
                // No active call and no incoming call, nothing to display here
                return
            }

            // callManager cannot be null here, because activeCall was read from it and is not
            // null.
            if (callManager!!.isOnHold) {

                // Case: All calls on hold
                resetCallViews()
            } else if (callManager.callsById.size > 1 && call == null) {

                // Case: Multiple calls and no call passed in
                handleCallStateChange(callManager, activeCall)
            } else {
                // Case: Show the active call
                updateCallDisplay(callManager, activeCall)
            }
        } else {
            // Case: Incoming call
            val incomingCall = nextIncomingCall
            // The invite may be null. In that case the caller number is formatted from a null
            // value.
            val invite = incomingCall.callInvite
            val callerNumber = PhoneFormatter.formatForDisplay(invite?.from)
            val fallbackSource = getString(R.string.unknown_source)

            binding?.infoOne?.text = getString(R.string.incoming_call_title)
            val source = incomingCall.sourceText ?: PrefStore.getActiveCallSource()
            // The source falls back from the call's own text, to the stored active-call source, to
            // the unknown_source string. The last step happens when the value is null or blank.
            binding?.infoTwo?.text = if (source.isNullOrBlank()) fallbackSource else source
            val customerName = incomingCall.phoneNumberText ?: PrefStore.getActiveCallCustomerName()
            // The name falls back from the call's text, to the stored customer name, to the
            // formatted caller number.
            binding?.labelThree?.text = if (customerName.isNullOrBlank()) callerNumber else customerName

            this.updateCallControls()
        }
    }


    private fun cleanUpCallState() {
        Log.logTrace()

            // The broadcast that clears notifications is sent before the call state is cleared and
            // the activity finishes.
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent().setAction("ACTION_CLEAR_CALL_NOTIFICATIONS"))
            unsubscribeStaleChannels()
            this.clearCallState()
            this.unregisterCallReceiver()
            PrefStore.setHasSetAgentAsInitiallyAvailable(false)
            this.sendFinishTransferBroadcast()
            this.finishCall()

        // The event receiver is unregistered last, after finishCall.
        this.callEventReceiver?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
        }
    }

    private fun showCallWaitingUi(callId: String, callData: CallData?) {
        val callManager = CallManager.getInstance()
        // The branch below depends on the state of the first entry in callsById, not on the entry
        // stored under callId.
        val mostRecentFirstCall = callManager?.callsById?.entries?.firstOrNull()
        // Handle incoming call scenario
        val call = callManager?.callsById?.get(callId)?.callInvite
        val callState = mostRecentFirstCall?.value?.state
        if (callState == CallState.INCOMING) {
            // Drop the incoming call and its invite
            callManager?.callsById?.remove(callId)
            (callManager?.pendingInvites as MutableCollection<CallInvite?>?)?.remove(call)
        } else {
            binding?.timer?.visibility = View.VISIBLE

            binding?.timer?.visibility = View.INVISIBLE
            binding?.labelThree?.alpha = 0.4f

            // Update timer UI elements for active call scenario
            binding?.timeText?.visibility = View.VISIBLE

            binding?.recordText?.visibility = View.GONE
            binding?.recordButton?.visibility = View.GONE
            // While a call is waiting, the mute and share controls stay visible but cannot be
            // tapped.
            binding?.muteButton?.isEnabled = false
            binding?.volumeText?.isEnabled = false
            binding?.shareButton?.isEnabled = false
            binding?.shareText?.isEnabled = false

            // callWaitingCoroutine runs on the main thread inside lifecycleScope, so it is
            // cancelled when the activity is destroyed.
            lifecycleScope.launch(Dispatchers.Main) {
                callWaitingCoroutine(callManager, callId, call, this@ActiveCallActivity, callData)
            }
        }
    }

    private inner class CallEventReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Each action is checked separately, not in an if/else chain, and each intent runs at
            // most one branch.
            if (intent.action == "CALL_DISCONNECTED") {
                handleNewIntent(this@ActiveCallActivity, intent)
            }
            if (intent.action == "ACTION_TRANSFER_CALL") {
                handleCallDetailsChanged(this@ActiveCallActivity)
            }
            if (intent.action == "ACTION_UPDATE_CALL_WAITING_UI") {
                // A missing extra becomes an empty string, so handleCallTransfer always gets
                // non-null ids.
                val callId = intent.getStringExtra("ACTIVE_CALL_ID") ?: ""
                val interactionId = intent.getStringExtra("INTERACTION_RID") ?: ""
                val callData =
                    intent.getSerializableExtra("CALL_DATA") as? CallData
                handleCallTransfer(this@ActiveCallActivity, callId, interactionId, callData)

            }
        }
    }

    override fun reloadCurrentIntent() {
        Log.logTrace()

        handleIntent(intent)
        // Setting intentHandled makes the next onResume skip the same intent.
        intentHandled = true
        callLoaded = true
    }

    companion object {

        /**
         * The static helper lets the click listener call the instance's reject handler.
         */
        private fun onRejectButtonClick(activeCallActivity: ActiveCallActivity, view: View?) {
            activeCallActivity.onRejectClick()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PlayerControlsBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        ToastHelper.register(this)
        this.maskSensitiveViews()
        Log.logTrace()
        this.showOverLockScreen()

        // On the 0 to 255 scale, an imageAlpha of 102 equals 0.4 opacity. This matches the 0.4f
        // alpha of the share label, so both appear disabled.
        binding?.shareButton?.imageAlpha = 102
        binding?.shareText?.alpha = 0.4f
        this.updateCallState()
        binding?.shareButton?.setOnClickListener(
            View.OnClickListener { view: View? ->
                onCancelClick(
                    this,
                    view
                )
            })
        binding?.shareText?.setOnClickListener(
            View.OnClickListener { view: View? ->
                onHangupClick2(
                    this,
                    view
                )
            })
        binding?.skipButton?.setOnClickListener(this.createAnswerClickListener())
        binding?.rewindButton?.setOnClickListener(
            View.OnClickListener { view: View? ->
                onSpeakerClick(
                    this,
                    view
                )
            })
        binding?.rewindText?.setOnClickListener(
            View.OnClickListener { view: View? ->
                onKeypadClick(
                    this,
                    view
                )
            })
        binding?.stopButton?.setOnClickListener(
            View.OnClickListener { view: View? ->
                onHangupClick(
                    this,
                    view
                )
            })
        binding?.stopText?.setOnClickListener(
            View.OnClickListener { view: View? ->
                onHangupTap(
                    this,
                    view
                )
            })
        binding?.forwardButton?.setOnClickListener(
            View.OnClickListener { view: View? ->
                onEndCallClick(
                    this,
                    view
                )
            })
        binding?.forwardText?.setOnClickListener(
            View.OnClickListener { view: View? ->
                onEndCallTap(
                    this,
                    view
                )
            })
        binding?.pauseButton?.setOnClickListener(
            View.OnClickListener { view: View? ->
                onMuteClick2(
                    this,
                    view
                )
            })
        binding?.durationText?.setOnClickListener(
            View.OnClickListener { view: View? ->
                onMuteTap(
                    this,
                    view
                )
            })
        binding?.recordButton?.setOnClickListener(
            View.OnClickListener { view: View? ->
                onMergeClick(
                    this,
                    view
                )
            })
        binding?.recordText?.setOnClickListener(
            View.OnClickListener { view: View? ->
                onDeclineClick(
                    this,
                    view
                )
            })
        binding?.closeButton?.setOnClickListener(
            View.OnClickListener { view: View? ->
                onAcceptClick(
                    this,
                    view
                )
            })
        binding?.titleText?.setOnClickListener(
            View.OnClickListener { view: View? ->
                onAnswerClick2(
                    this,
                    view
                )
            })
        binding?.playButton?.setOnClickListener(
            View.OnClickListener { view: View? ->
                onRejectButtonClick(
                    this,
                    view
                )
            })
        binding?.statusText?.setOnClickListener(
            View.OnClickListener { view: View? ->
                onMuteClick(
                    this,
                    view
                )
            })
        binding?.muteButton?.setOnClickListener(
            View.OnClickListener { view: View? ->
                onPrimaryCallClick(
                    this,
                    view
                )
            })
        binding?.volumeText?.setOnClickListener(
            View.OnClickListener { view: View? ->
                onSecondaryCallClick(
                    this,
                    view
                )
            })

        this.notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // The FORM_INTERACTION_ID extra is stored in companyId. It is null when the extra is
        // missing.
        this.companyId = getIntent().getStringExtra("FORM_INTERACTION_ID")



        this.updateCallerLabels()
        this.setUpClickListeners()
        this.initCallStateReceiver()
        this.setupAudioRouting()
        this.observePeopleInteracting()
        this.registerCallReceivers()
        this.flushCallUpdate()

        // A concurrent call arrived while this screen was destroyed: restore the stored state and handle the intent
        val callManager = CallManager.getInstance()
        // The pair's first value is the flag that IncomingCallReceiver sets when a concurrent call
        // arrives after this screen was destroyed, and the second is the mute state saved at that
        // moment. The saved mute state is restored before the intent is handled, and afterwards
        // the flag is cleared while the current mute state is kept, so the replay happens only
        // once.
        if (callManager?.getMuteState()?.first == true) {
            callManager.isMuted = callManager.getMuteState()!!.second
            this.handleIntent(intent)
            callManager.setMuteState(Pair(false, callManager.isMuted))
        }
    }


    private inner class IncomingCallReceiver :
        BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Handle intent
            Log.logTrace()
            val action = intent.action
            // ACTION_INCOMING_CONCURRENT_CALL is kept out of this group because it needs the
            // isDestroyed check below.
            if (action != null && (action == "ACTION_INCOMING_CALL" || action == "ACTION_CANCEL_CALL" || action == "ACTION_ACCEPT")) {
                handleIntent(this@ActiveCallActivity, intent)
            } else if (action == "ACTION_INCOMING_CONCURRENT_CALL") {
                // A destroyed activity cannot show the concurrent call, so the receiver only
                // records it together with the current mute state. The next onCreate reads that
                // record and handles the call then.
                if (this@ActiveCallActivity.isDestroyed) {
                    val callManager = CallManager.getInstance()
                    if (callManager != null) {
                        callManager.setMuteState(Pair(true, callManager.isMuted))
                    }
                } else {
                    handleIntent(this@ActiveCallActivity, intent)
                }
            }

        }

    }

    override fun onDestroy() {
        Log.logTrace()
        this.setVolumeControlStream(this.callSlotCount)
        RingerManager.stopIfIdle()

        // Check if we need to replay audio when activity is destroyed
        if (this.isKeypadShown) {
            LocalBroadcastManager.getInstance(this)
                .sendBroadcast(Intent().setAction("ACTION_REPLAY_RINGING"))
            this.isKeypadShown = false

        }

        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        Log.logTrace()
        super.onNewIntent(intent)
        Log.logIntentExtras(intent)
        // Update the activity's intent
        this.setIntent(intent)
    }

    override fun onPause() {
        Log.logTrace()
        super.onPause()
        this.resetCallTimer()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        Log.logTrace()
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.getInstance()
            ?.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun onResume() {
        Log.logTrace()
        super.onResume()
        this.registerIncomingCallReceiver()
        this.updateActiveCallTimestamp()


        val intent = getIntent()
        val action = intent?.action
        // The intentHandled check stops onResume from handling an intent again right after
        // reloadCurrentIntent has handled it. The flag is reset at the end of onResume, so the
        // skip lasts for only one resume.
        if (intent != null && (action == "ACTION_SHOW_ANSWERED_CALL_UI" || action == "ACTION_CANCEL_CALL" || action == "ACTION_INCOMING_CONCURRENT_CALL" || action == "ACTION_INCOMING_CALL_NOTIFICATION" || action == "ACTION_ACCEPT" || action == "ACTION_HOLD_AND_ACCEPT")
            && !this.intentHandled
        ) {
            Log.logIntentExtras(intent)
            val hashMap = intent.getSerializableExtra("CALL_INVITE_MAP") as MutableMap<String, CallData?>?
            if (hashMap != null) {
                val callManager = CallManager.getInstance()
                if (callManager != null && action != "ACTION_SHOW_ANSWERED_CALL_UI") {
                    if (callManager.callsById != hashMap) {
                        val callManager2 = CallManager.getInstance()
                        if (callManager2 != null) {
                            // With Map plus, the intent's entries replace existing entries that
                            // have the same call id, and entries with other ids are kept. This
                            // merge is skipped for ACTION_SHOW_ANSWERED_CALL_UI, whose map is not
                            // merged.
                            callManager2.callsById = (callManager.callsById + hashMap) as MutableMap<String, CallData?>
                        }
                    }
                }
            }

            this.handleIntent(intent)
        }
        this.intentHandled = false
    }

    override fun onStart() {
        Log.logTrace()
        super.onStart()
    }

    override fun onStop() {
        Log.logTrace()
        super.onStop()
    }

    override fun onCallStateChanged() {
        Log.logTrace()
        this.markCallAnswered()
    }

}
