/*
 * Runs the in-call screen for voice calls placed or received through the Twilio Voice SDK.
 * Per-call data lives in the shared CallManager singleton: its callsById map holds one CallData
 * per call SID, and pendingInvite, pendingInvites and activeCall sit alongside it. PrefStore holds
 * the fields of the call on screen. handleIntent registers an incoming invite and then dispatches
 * on the intent action to accept, hold-and-accept, cancel or place a call. SDK callbacks from the
 * shared Call.Listener update callsById and redraw through refreshCallState, and disconnects come
 * back as a CALL_DISCONNECTED local broadcast. Hold and unhold are REST posts; unholding
 * reconnects through Voice.connect with a join target. Receivers are registered in onCreate and
 * onResume and released by cleanUpCallState and onDestroy.
 */
package com.renrelin.leadcenter.activities

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.calls.ApiRequests
import app.calls.CallManager
import app.calls.CallState
import app.calls.ErrorReporter
import app.calls.Log
import app.calls.PhoneFormatter
import app.calls.PrefStore
import app.calls.RingerManager
import app.calls.UrlBuilder
import com.renrelin.leadcenter.R
import com.twilio.voice.Call
import com.twilio.voice.CallInvite
import dagger.hilt.android.AndroidEntryPoint
import app.calls.AppInfo
import app.calls2.CallData
import app.calls2.Contact
import app.calls2.InteractionApi
import app.ui.binding.PlayerControlsBinding
import app.navigation.CallActionListener
import app.navigation.InteractionMessageListener
import viewmodels.TwilioTokenClient
import app.calls.ApiResults
import com.twilio.audioswitch.AudioDevice
import com.google.gson.JsonObject
import androidx.lifecycle.lifecycleScope
import app.calls.Dialogs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import android.media.AudioManager
import app.calls.OverlayUtils
import app.calls.ParticipantRole
import com.renrelin.leadcenter.services.IncomingCallNotificationService
import sdk.pendo.io.Pendo
import android.content.IntentFilter
import android.os.SystemClock
import app.calls.BackgroundRunner
import app.calls.PermissionManager
import com.renrelin.leadcenter.services.ActiveCallNotificationService
import com.twilio.voice.ConnectOptions
import com.twilio.voice.Voice
import java.util.HashMap
import java.util.UUID
import android.os.Build
import android.os.Parcelable
import android.view.WindowManager
import androidx.core.app.NotificationManagerCompat
import app.calls.Navigation
import com.renrelin.leadcenter.extensions.LCApp
import android.widget.TextView
import app.calls.PeopleInteractionChannel
import com.twilio.voice.CallException
import android.app.KeyguardManager
import app.calls2.Account
import app.calls2.AgentStatus
import app.calls2.DetailsIntentData
import app.calls2.TransferTarget
import java.io.Serializable
import app.calls.ProgressOverlay
import app.calls2.InteractionInfo
import app.calls.RealtimeClient
import android.text.TextUtils
import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import java.util.Locale
import app.navigation.IntentNavigator
import com.fullstory.FS
import com.twilio.audioswitch.AudioSwitch
import android.os.Bundle
import app.calls.ToastHelper

/**
 * Hilt injects through the generated Hilt_ActiveCallActivity base. Nearly all call data is read
 * from and written to CallManager rather than kept here, so a recreated instance picks up the
 * calls a destroyed one left behind. onCreate replays the muteState stored by handleIntent and
 * IncomingCallReceiver for exactly this case.
 */
@AndroidEntryPoint
class ActiveCallActivity : Hilt_ActiveCallActivity(), CallActionListener {

	/**
	 * True while the dial pad is shown: showDialpadView sets it and resetCallControls clears it.
	 * updateCallControls2 reads it to toggle the pad, and onConnected reads it to pick between
	 * putIfAbsent and get-or-create for the call's record.
	 */
	private var callActive: Boolean = false
	/**
	 * Assigned in registerCallReceivers and used there to register stopCallReceiver.
	 */
	private var localBroadcastManager: LocalBroadcastManager? = null
	private var isCallReady: Boolean = false
	/**
	 * Every view access goes through binding?., so any UI call made before onCreate inflates the
	 * layout does nothing instead of throwing.
	 */
	internal var binding: PlayerControlsBinding? = null
	private var notificationManager: NotificationManager? = null
	/**
	 * Overwritten from the INCOMING_CALL_NOTIFICATION_ID extra by every handleIntent, defaulting
	 * to 0. The accept paths cancel this id in the platform notification manager and pass it to
	 * IncomingCallNotificationService.
	 */
	private var notificationId: Int = 0
	/**
	 * One listener object is built at construction and passed to every accept() and Voice.connect,
	 * so connect, failure and disconnect events for all tracked calls reach this activity.
	 */
	private val callListener: Call.Listener = createCallListener()
    /**
     * Copied from the OUTBOUND_NUMBER extra in handleIntent and forwarded in the finish broadcasts
     * sent by sendFinishTransferBroadcast and broadcastFinishList.
     */
    private var outboundNumber: String? = ""
	/**
	 * Only connectCall reads it. In the callReady branch it is written back as the manager's
	 * active call, and then this field is set to null. onConnected assigns it from the manager
	 * just before a held record is resumed.
	 */
	private var activeCall: Call? = null
	/**
	 * Used only to refresh the Twilio access token when an ACTION_FCM_TOKEN intent arrives.
	 */
	private val viewModel: TwilioTokenClient by viewModels()
	private var isRequestInFlight: Boolean = false
	/**
	 * Registered in registerCallReceivers and unregistered in onDestroy. It reacts to the stop
	 * action for the ongoing-call notification. When some call is still ringing, it silences the
	 * ringer and closes only this screen. Otherwise it ends the call through endCall.
	 */
	private  var stopCallReceiver: BroadcastReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent) {
			Log.logTrace()
			if (intent.action == "ACTION_STOP_ACTIVE_CALL_NOTIFICATION"){
				val entry = CallManager.getInstance()?.callsById?.entries?.firstOrNull { it.value?.state == CallState.INCOMING }
				if (entry != null) {
					RingerManager.stopPlayback(false)
					RingerManager.onRingerStateChanged()
					// updateActiveCallTimestamp stamps a start time only when startTime is 0L.
					// Zeroing it here lets the timer start fresh if this ringing call is answered
					// later.
					entry.value?.startTime = 0L
					finishCall()
				}else {
					endCall()
				}
			}
		}
	}
    /**
     * Set by resumeHeldCall just before it reconnects. onConnected then takes the rejoin path,
     * which re-keys the held record instead of treating the call as a fresh connection.
     */
    private var answered = false
    /**
     * Holds the interaction id, formatted customer name and source from the last person and
     * interaction lookup. createIncomingCallUI and createOngoingCallUI fill it, and
     * acceptIncomingCall2 or createOngoingCallUI copy it into PrefStore. Reject, endCall and those
     * copies reset it to null.
     */
    private var contactInfo: Triple<String?, String, String>? = null
    /**
     * The CallData that hold and unhold act on. resumeHeldCall reads its callIdKey, callInvite and
     * networkId. onConnected re-keys it under the new call SID when answered is set.
     * updateCallFromInteraction, toggleHold, selectNextHeldCall and onHoldComplete point it at the
     * record to work on.
     */
    private var activeCallRecord: CallData? = null
    private var isKeypadShown = false
    /**
     * The first selected device reported by AudioSwitch after startAudioDeviceSelection.
     * toggleSpeaker switches back to it when leaving speakerphone.
     */
    private var audioDevice: AudioDevice? = null
    private lateinit var receiver: IncomingCallReceiver
    private var displayText = ""
    /**
     * Set by onPermissionGranted. Once set, the AudioSwitch callback no longer asks for the
     * microphone permission when no call is active.
     */
    private var callLoaded = false
    /**
     * Set by markCallAnswered before endCall. finishCall reads it to decide whether to open the
     * details screen, then resets it.
     */
    private var callAnswered = false
    /**
     * True after showAvatar has made the share button fully opaque because a transfer interaction
     * id is known. openTransferList does nothing while it is false, and dimActionButtons clears
     * it.
     */
    private var avatarShown = false
    /**
     * handleInactiveCall stores here the SID of a call it could not remove while
     * handleInteractionUpdate was still iterating callsById. The removal is done after the loop.
     */
    private var pendingCallSid: String? = null
    /**
     * Created in initCallStateReceiver. registerIncomingCallReceiver and unregisterCallReceiver
     * dereference it with !!, so they rely on onCreate having run initCallStateReceiver first.
     */
    private var callStateReceiver : IncomingCallReceiver? = null
    /**
     * Created in registerCallReceivers and unregistered at the end of cleanUpCallState.
     */
    private var callEventReceiver : CallEventReceiver? = null
    /**
     * Connection parameters shared by placeOutboundCall and resumeHeldCall. The keys are
     * overwritten, not cleared, between connects, so an entry written by one connect stays in the
     * map for the next.
     */
    private val callSessions = HashMap<String, String>()
    // Set once a hold was skipped because the call had no interaction id yet
    private var holdAndAcceptPending = false
    /**
     * Stores the volume control stream value captured in setupAudioRouting before it switches to
     * STREAM_VOICE_CALL. onDestroy sets the stream back to this value.
     */
    private var callSlotCount: Int = 0
    private var selectedCallSlot: Int = 0
    /**
     * Read by connectCall to choose markCallAnswered over the ready-state redraw. connectCall
     * resets it to false in both the success and the failure callback.
     */
    private var answerRequested = false
    /**
     * Set by acceptCallInvite when a second call is accepted while another is held. In that case
     * onConnected resumes the held record, and connectCall disconnects the extra leg and restores
     * the saved active call.
     */
    private var callReady = false
    /**
     * Taken from the FORM_INTERACTION_ID extra in onCreate. onConnected calls fetchCompanyCalls
     * only when it is non-blank, and fetchCompanyCalls passes it as the first argument of both
     * lookups.
     */
    private var companyId: String? = null
    /**
     * Keeps retrieveInviteInfo to one person lookup in flight. onInviteAccepted and onInviteError
     * release it.
     */
    private var requestLock = false
    private var callWaiting = false
    internal var callOnHold = false
    private var intentHandled = false


	/**
	 * Local broadcast, so only receivers in this process get it. Sent on cleanup and when a
	 * disconnect finishes a pending transfer, with the outbound number attached.
	 */
	private fun sendFinishTransferBroadcast() {
		val intent = Intent("FINISH_TRANSFER_TYPE_ACTIVITY")
		intent.action = "ACTION_FINISH_TRANSFER_TYPE_ACTIVITY"
		intent.putExtra("OUTBOUND_NUMBER", outboundNumber)
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
	}


	/**
	 * Bound to statusText in onCreate. It rejects the ringing call through onRejectClick.
	 */
	private fun onMuteClick(view: View) = onRejectClick()

	/**
	 * Runs when a disconnected call is dropped. It removes the record, redraws the labels for a
	 * remaining call and, if no call is left on hold, tears down the audio, the notification and
	 * the agent-busy state.
	 */
	private fun removeCallSession(callManager: CallManager, activeCallKey: String, message: String) {
		val callData = callManager.callsById[activeCallKey]
		callManager.callsById.remove(activeCallKey)

		// phoneNumberText holds the display name shown for the record. The saved customer name is
		// cleared only when it belongs to the call being removed, so the name of a surviving call
		// stays.
		if (PrefStore.getActiveCallCustomerName() == callData?.phoneNumberText) {
			PrefStore.setActiveCallCustomerName("")
		}

		// Update UI to show remaining calls
		val callToDisplay = callManager.callsById.entries.firstOrNull { it.value?.state == CallState.ACTIVE }?.value
			?: callManager.callsById.entries.lastOrNull { it.value?.isDisplayedInHoldBanner != true }?.value

		callToDisplay?.let {
			binding?.labelThree?.text = it.phoneNumberText ?: PhoneFormatter.formatForDisplay(it.callInvite?.from)
			// The three writes run in order. The default label is used only when both texts are
			// null, and when both sourceText and outboundCallerIdText are set the caller ID text
			// wins because it is written last.
			if(it.sourceText == null && it.outboundCallerIdText == null) {
				binding?.infoTwo?.text = getString(R.string.V)
			}
			it.sourceText?.let { composerText ->
				binding?.infoOne?.text = getString(R.string.t1)
				binding?.infoTwo?.text = composerText
			}
			it.outboundCallerIdText?.let { composerText ->
				binding?.infoOne?.text = getString(R.string.c1)
				binding?.infoTwo?.text = composerText
			}
		}

		// If the remaining calls are on hold, the held layout is shown and the audio and
		// notification stay up for them.
		if (callManager.isOnHold()) {
			resetCallScreen()
		} else {
			stopCallNotificationService()
			CallManager.getInstance()?.audioSwitch?.deactivate()
			// Report the disconnect message unless the call was cancelled
			if (message.isNotEmpty() && !message.startsWith("Call Cancelled")) {
				ErrorReporter.recordException(Exception(message))
			}
			AppInfo.clearCallState()
			setAgentBusy(false)

			// The manager's active call is cleared only when its SID is no longer tracked, so a
			// surviving active call keeps its Call object.
			callManager.activeCall?.let {
					if(callManager.callsById.containsKey(it.sid).not()){
						callManager.activeCall = null
					}

			}
			// Any record still ringing after the removal makes this broadcast a request to replay
			// the ringtone, which the hang-up may have interrupted.
			val incomingInviteEntry = mutableMapOf<String, CallData?>()

			callManager.callsById.entries.forEach { (sid, data) ->
				if (data?.state == CallState.INCOMING) incomingInviteEntry[sid] = data
			}
			if (incomingInviteEntry.isNotEmpty()){
				LocalBroadcastManager.getInstance(this).sendBroadcast(Intent().setAction("ACTION_REPLAY_RINGING"))
			}
		}
	}

	/**
	 * Builds the title for the ongoing-call notification. Outbound calls (no invite on the active
	 * record) format the dialled number, client callers use the manager's caller name, and other
	 * inbound calls format the invite's from. A non-empty saved customer name takes precedence
	 * over the formatted number in both number cases.
	 */
	private fun getCallerDisplayName(): String {
		Log.logTrace()
		return if (hasNoPendingInvite())
			PhoneFormatter.formatForDisplay(PrefStore.getActiveCallTo()).let {
				if(PrefStore.getActiveCallCustomerName() != "") PrefStore.getActiveCallCustomerName() else it
			}!!
		else
			CallManager.getInstance().let { callManager ->
				if (callManager?.activeCall?.from.toString().startsWith("client"))
					// This return exits getCallerDisplayName directly from inside the let,
					// skipping the customer-name check below.
					return callManager?.currentCallerName(this).toString()
				else
					PhoneFormatter.formatForDisplay(callManager?.activeCall?.from).let {
						if (PrefStore.getActiveCallCustomerName() != "")  PrefStore.getActiveCallCustomerName() else it
					}!!
			}

	}


	/**
	 * Bound to muteButton in onCreate; muteButton and volumeText together act as the hold control.
	 */
	private fun onPrimaryCallClick(view: View) {
		toggleHold()
	}

	/**
	 * Lays out the ringing-call controls. The title switches between two strings depending on
	 * whether more than one call is tracked while a call is active. The progress layout stays up
	 * until an interaction lookup has stored a source in PrefStore.
	 */
	private fun updateCallControls() {
		Log.logTrace()

		val callManager = CallManager.getInstance()
		// Example: one active call plus one ringing gives size 2 with an active call, so the
		// multi-call title is used; a single ringing call with no active call uses the other
		// title.
		val hasMultipleCalls = (callManager?.callsById?.size ?: 0) > 1 && callManager?.activeCall != null
		val isClientCall = callManager?.activeCall?.from?.startsWith("client") == true
		var isContactFound = false
		val call = callManager?.callsById?.get(callManager.activeCall?.sid)
		if (!call?.outboundCallerIdText.isNullOrBlank() && call != null && !call.networkId.isNullOrBlank()) {
			isContactFound = true
		}

		if(hasMultipleCalls) {
			binding?.titleText?.text = getString(R.string.X)
		} else {
			binding?.titleText?.text = getString(R.string.a)
		}
		// createIncomingCallUI stores the source before calling this, so an empty saved source
		// means the lookup has not finished and the spinner is shown instead of the caller info.
		if(PrefStore.getActiveCallSource() == ""){
			binding?.infoLayout?.visibility = View.INVISIBLE
			binding?.progressLayout?.visibility = View.VISIBLE
		} else {
			binding?.infoLayout?.visibility = View.VISIBLE
			binding?.progressLayout?.visibility = View.INVISIBLE
		}
		binding?.timer?.visibility = View.INVISIBLE
		binding?.subtitleText?.visibility = View.GONE
		binding?.skipButton?.isEnabled = true
		binding?.controlsLayout?.visibility = View.VISIBLE

		binding?.bodyLayout?.visibility = View.INVISIBLE
	}

	/**
	 * Returns the name already on labelThree, or the formatted from-number when the label is
	 * empty. For a client caller the return inside let exits early with the manager's caller name.
	 */
	private fun getCallerName(): String {
		Log.logTrace()
		val callManager = CallManager.getInstance()
		return binding?.labelThree?.text.toString().let {
			val callFrom = callManager?.activeCall?.from.toString()
			if (callFrom.startsWith("client"))
				return CallManager.getInstance()?.currentCallerName(this).toString()
			if (it == "")
				PhoneFormatter.formatForDisplay(callFrom)
			else
				it
		}
	}


	/**
	 * Bound to volumeText in onCreate and does the same as tapping muteButton.
	 */
	private fun onSecondaryCallClick(view: View) {
		toggleHold()
	}

	/**
	 * Loads the person and the interaction for the first ringing invite and then draws the ringing
	 * screen through createIncomingCallUI. Person-lookup errors are rendered with renderOverlay,
	 * while interaction-lookup failures are ignored. This lookup passes contact.contactName as the
	 * id, where the other lookups pass interactedRid.
	 */
	private fun connectIncomingInvite() {
		CallManager.getInstance()?.run{
			findInviteByState(CallState.INCOMING)?.let { invite ->
				val callerNetworkId = getCustomParameter(invite, "CallerNid")
				val companyId = getCustomParameter(invite, "CompanyMid")
				ApiRequests.get(UrlBuilder.personByNetworkIdUrl(companyId, callerNetworkId),
					{ json ->
						val contact = Contact(json, null)
						showAvatar()
						InteractionApi.fetchInteraction(false, contact.contactName, companyId, { interaction ->
							createIncomingCallUI(this@ActiveCallActivity, contact, this, invite, companyId, interaction)
						}, {  })
					},
					{ jsonObject, responseCode -> renderOverlay(jsonObject, responseCode) }
				)
			}
		}
	}

	/**
	 * Runs the person and interaction lookup for the first call in the given state, taking the ids
	 * from its invite or, for records without one, from PrefStore. loadCallDetails then ends in
	 * updateCallFromInteraction, which re-enters dialCall or resumeHeldCall with the refreshed
	 * record. Those callers set holdAndAcceptPending first, so the second entry goes ahead instead
	 * of looking up again.
	 */
	private fun handleCallsInState(state: CallState) {
		CallManager.getInstance()?.run {
			callsById.entries.firstOrNull { it.value?.state == state}?.let { call ->
				call.value?.callInvite?.let { invite ->
						val companyId = getCustomParameter(invite, "CompanyMid")
						val callerNetworkId = getCustomParameter(invite, "CallerNid")
						val callSid = invite.callSid
						 loadCallDetails(companyId, callerNetworkId, callSid, state)
				} ?: run {
					val companyId = PrefStore.getPreferredAgencyId() ?: ""
					// Prefers the active call's company and otherwise uses the preferred company
					// mid of the preferred agency.
					val companyFormat = if (PrefStore.getActiveCallCompanyId() == "") {
						PrefStore.getPreferredCompanyMid(companyId)
					} else {
						PrefStore.getActiveCallCompanyId()
					}


					val callerNetworkId = PrefStore.getActiveCallNetworkId()
					// Both values are asserted non-null, so this throws if PrefStore returns null
					// for either.
					loadCallDetails(companyFormat!!, callerNetworkId!!, call.key, state)
				}
			}
		}
	}

	/**
	 * Bound to rewindButton in onCreate. It toggles mute, and updateMuteIcon draws the mute state
	 * on that same button.
	 */
	private fun onSpeakerClick(view: View) = toggleMute()

	/**
	 * With an invite, it shows the number, looks up the person and hands off to
	 * loadInteractionForInvite, which ends in acceptIncomingInvite. With null, it accepts the
	 * manager's pending invite at once. callInitiated is forwarded as acceptIncomingInvite's
	 * callAnswered flag; when true, the invite is not accepted again there.
	 */
	private fun acceptInvite(invite: CallInvite?, callInitiated: Boolean = false) {
		invite?.let {
			binding?.labelThree?.text = PhoneFormatter.formatForDisplay(invite.from)
			val callerNetworkId = getCustomParameter(invite, "CallerNid")
			val companyId = getCustomParameter(invite, "CompanyMid")
			ApiRequests.get(
				UrlBuilder.personByNetworkIdUrl(companyId, callerNetworkId),
				{ jsonObject -> loadInteractionForInvite(this, companyId, invite, invite, callInitiated, jsonObject)},
				{ jsonObject, responseCode -> renderOverlayBackup(jsonObject, responseCode) }
			)
		} ?: run {
			val callManager = CallManager.getInstance()
			// The tracked record is switched to ACTIVE before accept() is called on the SDK
			// invite.
			callManager?.findPendingInvite()?.let { pendingInvite ->
				if (callManager.callsById[pendingInvite.callSid] != null) {
					callManager.callsById[pendingInvite.callSid]?.state = CallState.ACTIVE
				}
			}
			// findPendingInvite is called again for each step, so the accept, the queue task
			// lookup and the state change above all resolve the invite anew.
			callManager?.findPendingInvite()?.accept(this, callListener)
			val queueTaskSid = callManager?.findPendingInvite()?.let { pendingInvite ->
				 getCustomParameter(pendingInvite, "QueueTaskSid")
			}
			// Saves the QueueTaskSid custom parameter of the accepted invite, or null when there
			// was no pending invite.
			PrefStore.setQueueTaskSid(queueTaskSid)
			notificationManager?.cancel(notificationId)
			// Starts or resyncs the on-screen timer for the call being answered.
			updateActiveCallTimestamp()
		}

	}


	/**
	 * Bound to rewindText in onCreate and toggles mute like rewindButton.
	 */
	private fun onKeypadClick(view: View) = toggleMute()


    /**
     * Fills the ringing screen from the person and interaction responses and writes the result
     * into the call's record with state INCOMING. The pending contact triple is kept in
     * contactInfo until the user answers. It ends by enabling the controls and the accept buttons,
     * which acceptIncomingCall2 disabled when tapped.
     */
    private fun createIncomingCallUI(
        context: ActiveCallActivity,
        state: Contact,
        callManager: CallManager,
        callInvite: CallInvite,
        companyMid: String,
        iState: InteractionApi
    ) {
        context.contactInfo =
            Triple(
                state.interactedRid,
                iState.formattedCustomerName,
                iState.source
            )
        // Later accepts read pendingInvite, so this makes them act on the invite just drawn.
        callManager.pendingInvite = callInvite

        val fallback = context.resources.getString(R.string.unknown)
        // Example: when formattedCustomerName is "", labelThree shows the formatted caller number;
        // when it is "Jane Roe", that name is shown instead.
        var initials = PhoneFormatter.formatForDisplay(context.getCallerIdentity())
        val name = if (iState.source != "") iState.source else fallback

        context.binding?.infoOne?.setText(context.resources.getString(R.string.interaction_source))
        context.binding?.infoTwo?.setText(name)
        if (iState.formattedCustomerName != "") {
            initials = iState.formattedCustomerName
        }
        context.binding?.labelThree?.setText(initials)

        // CallData is rebuilt rather than mutated. An existing record keeps its invite, banner
        // flag, network id, caller ID text, start time, key and answered flag. A missing record
        // gets a new one with no invite.
        callManager.callsById[callInvite.callSid]?.let { existing ->
            callManager.callsById[callInvite.callSid] = CallData(
                existing.callInvite,
                state.interactedRid,
                initials,
                name,
                CallState.INCOMING,
                existing.isDisplayedInHoldBanner,
                existing.networkId,
                existing.outboundCallerIdText,
                existing.startTime,
                existing.callIdKey,
                existing.isAnswered,
                companyMid
            )
        } ?: run {
            callManager.callsById[callInvite.callSid] = CallData(
                null,
                state.interactedRid,
                initials,
                name,
                CallState.INCOMING,
                companyId = companyMid
            )
        }

        context.enableCallControls()
        PrefStore.setActiveCallCustomerName(iState.formattedCustomerName)
        PrefStore.setActiveCallSource(iState.source)

        // closeButton and titleText are the accept controls; acceptIncomingCall2 disables them on
        // tap, and they are re-enabled here for the new ringing call.
        context.binding?.closeButton?.isEnabled = true
        context.binding?.titleText?.isEnabled = true
        context.updateCallControls()
    }

    /**
     * Person lookup, then interaction lookup, then updateCallFromInteraction. Person-lookup errors
     * go to ApiResults.handleError, and interaction-lookup failures are dropped.
     */
    private fun loadCallDetails(companyMid: String, networkId: String, callSid: String, state: CallState) {
        // The manager is captured now and used later inside the response callback.
        val callManager = CallManager.Factory.peekInstance()
        ApiRequests.get(
            UrlBuilder.personByNetworkIdUrl(companyMid, networkId),
            { data ->
                val person = Contact(data, null)
                InteractionApi.fetchInteraction(false, person.interactedRid, companyMid, { interaction ->
                    updateCallFromInteraction(this, callManager, callSid, state, person, companyMid, interaction)
                }, {
                })
            },
            { errResp, errCode ->
                ApiResults.handleError(errResp, errCode)
            }
        )
    }

    /**
     * Writes the interaction's id, customer name and source into the record under callSid with the
     * given state. It then resumes the step that asked for the lookup: dialCall for ACTIVE,
     * resumeHeldCall otherwise.
     */
    private fun updateCallFromInteraction(
        context: ActiveCallActivity,
        callManager: CallManager?,
        callSid: String,
        state: CallState,
        person: Contact,
        companyMid: String,
        iState: InteractionApi
    ) {
        val formatted = PhoneFormatter.formatForDisplay(context.getCallerIdentity())
        // Blank values fall back: an empty source shows the unknown string, and an empty customer
        // name shows the formatted caller identity.
        val source = if (iState.source == "") context.resources.getString(R.string.unknown) else iState.source
        val name = if (iState.formattedCustomerName != "") iState.formattedCustomerName else formatted

        val existing = callManager?.callsById?.get(callSid)
        if (callManager != null && existing != null) {
            callManager.callsById[callSid] = CallData(
                existing.callInvite,
                person.interactedRid,
                name,
                source,
                state,
                existing.isDisplayedInHoldBanner,
                existing.networkId,
                existing.outboundCallerIdText,
                existing.startTime,
                existing.callIdKey,
                existing.isAnswered,
                companyMid
            )
        } else if (callManager != null) {
            // A call not yet tracked gets a fresh record carrying the interaction's network id and
            // no invite.
            callManager.callsById?.put(
                callSid,
                CallData(
                    null,
                    person.interactedRid,
                    name,
                    source,
                    state,
                    false,
                    iState.networkId,
                    null,
                    companyId = companyMid
                )
            )
        }

        // activeCallRecord must point at the updated record because resumeHeldCall reads its
        // callIdKey, callInvite and networkId.
        context.activeCallRecord = callManager?.callsById?.get(callSid)
        // handleCallsInState is called with ACTIVE from dialCall and with ON_HOLD from
        // resumeHeldCall, so the state routes back to the same action that deferred itself.
        if (state == CallState.ACTIVE) {
            context.dialCall(callManager?.callsById?.get(callSid))
        } else {
            context.resumeHeldCall()
        }
    }

    /**
     * Used for client-originated calls, which carry no phone number or interaction. It shows the
     * default source and the manager's caller name and saves both to PrefStore. It dims the hold
     * button and resyncs the transfer state.
     */
    private fun resetCallUI() {
        binding?.infoTwo?.setText(getString(R.string.default_source))
        val fixedSource = CallManager.Factory.peekInstance()?.currentCallerName(this) ?: ""
        PrefStore.setActiveCallCustomerName(fixedSource)
        PrefStore.setActiveCallSource(getString(R.string.default_source))

        binding?.labelThree?.setText(fixedSource)
        disableSecondaryButtons()
        syncCallState()
    }

    // Loads the caller and the interaction for the pending incoming invite
    private fun dialOutboundInteractions(requireAccept: Boolean) {
        Log.logTrace()
        // Without a manager there are no invites to load.
        val id = CallManager.Factory.peekInstance() ?: return
        // Only the first ringing invite is loaded; when nothing is ringing the method does
        // nothing.
        var backup = id.findInviteByState(CallState.INCOMING)

        backup?.let {
            val mobileRid = getCustomParameter(it, "CallerNid")
            val companyMid = getCustomParameter(it, "CompanyMid")

            ApiRequests.get(
                UrlBuilder.personByNetworkIdUrl(companyMid, mobileRid),
                { data ->
                    val person = Contact(data, null)
                    showAvatar()
                    InteractionApi.fetchInteraction(false, person.interactedRid, companyMid, { interaction ->
                        createOngoingCallUI(this, person, id, it, requireAccept, companyMid, interaction)
                    }, {
                    })
                },
                { errResp, errCode ->
                    ApiResults.handleError(errResp, errCode)
                }
            )
        }
    }

    /**
     * Works like createIncomingCallUI, but requireAccept picks the record state: INCOMING when the
     * user still has to answer, ACTIVE when the call is being taken over directly. In the direct
     * case the contact triple goes straight into PrefStore and the ongoing layout is shown.
     */
    private fun createOngoingCallUI(
        context: ActiveCallActivity,
        state: Contact,
        callManager: CallManager,
        invite: CallInvite,
        requireAccept: Boolean,
        companyMid: String,
        iState: InteractionApi
    ) {
        context.contactInfo =
            Triple(
                state.interactedRid,
                iState.formattedCustomerName,
                iState.source
            )
        callManager.pendingInvite = invite

        // Example: with no customer name the label shows the formatted caller identity; a
        // non-empty formattedCustomerName replaces it below.
        var initials = PhoneFormatter.formatForDisplay(context.getCallerIdentity())
        val source = if (iState.source == "") context.resources.getString(R.string.unknown) else iState.source

        context.binding?.infoOne?.setText(context.resources.getString(R.string.interaction_source))
        context.binding?.infoTwo?.setText(source)
        if (iState.formattedCustomerName != "") {
            initials = iState.formattedCustomerName
        }
        context.binding?.labelThree?.setText(initials)

        val callState =
            if (requireAccept) CallState.INCOMING else CallState.ACTIVE
        callManager.callsById?.get(invite.callSid)?.let { existing ->
            callManager.callsById[invite.callSid] = CallData(
                existing.callInvite,
                state.interactedRid,
                initials,
                source,
                callState,
                existing.isDisplayedInHoldBanner,
                existing.networkId,
                existing.outboundCallerIdText,
                existing.startTime,
                existing.callIdKey,
                existing.isAnswered,
                companyMid
            )
        } ?: run {
            callManager.callsById[invite.callSid] = CallData(
                null,
                state.interactedRid,
                initials,
                source,
                callState,
                companyId = companyMid
            )
        }

        // The control decision below uses the record of the manager's active call, not the invite
        // just written.
        val call = callManager.activeCall
        val sid = callManager.callsById[call?.sid]

        val network = sid?.networkId
        var isActive = sid?.isAnswered == true

        // While the active call has a network id and is not answered yet, the controls
        // are only enabled for a known caller outside the accept flow
        if (!network.isNullOrBlank() && !isActive) {
            if (!requireAccept) {
                if (!state.interactedRid.isNullOrBlank()) {
                    context.enableCallControls()
                }
            }
        } else {
            context.enableCallControls()
        }

        // When acceptance is still pending, the accept buttons stay usable and the ringing layout
        // is drawn.
        if (requireAccept) {
            context.binding?.closeButton?.isEnabled = true
            context.binding?.titleText?.isEnabled = true
            context.updateCallControls()
        } else {
            context.contactInfo?.let {
                PrefStore.setTransferInteractionId(it.first)
                PrefStore.setActiveCallCustomerName(it.second)
                PrefStore.setActiveCallSource(it.third)
            }

            // Cleared after copying so that a later acceptIncomingCall2 does not write the same
            // triple into PrefStore again.
            context.contactInfo = null
            context.showOngoingCallControls()
        }
    }

    /**
     * Bridges the person response to acceptIncomingInvite. acceptInvite passes the same invite for
     * both invite parameters.
     */
    private fun loadInteractionForInvite(
        activity: ActiveCallActivity,
        companyMid: String,
        invite: CallInvite,
        incomingInvite: CallInvite,
        accepted: Boolean,
        data: JsonObject
    ) {
        val person = Contact(data, null)
        activity.showAvatar()
        InteractionApi.fetchInteraction(false, person.interactedRid, companyMid, { interaction ->
            acceptIncomingInvite(invite, incomingInvite, accepted, activity, person, companyMid, interaction)
        }, {
        })
    }


    /**
     * Handles the CALL_DISCONNECTED broadcast that onDisconnected sends. The muted flag
     * distinguishes legs dropped on purpose: dialCall, swapActiveCall, holdAndAccept,
     * acceptCallInvite and connectCall set it before a hold or disconnect. For such a leg the
     * session is not removed. The flag is reset at the end either way.
     */
    private fun handleCallDisconnectedIntent(intent: Intent) {
        val sid = intent.getStringExtra("CALL_DISCONNECTED_ID") ?: ""
        val message = intent.getStringExtra("CALL_ERROR_MESSAGE") ?: ""
        val preferenceManager = CallManager.peekInstance()
        val callsSize = preferenceManager?.callsById?.size ?: 0

        // Example: tracked {A, B} and A drops: the notice is shown. Tracked {B} and A drops:
        // shown. Tracked {A} and A drops: not shown, because that was the last call.
        when {
            callsSize > 1 -> {
                Dialogs.showPendingNotice(this@ActiveCallActivity)
            }
            callsSize == 1 -> {
                val firstCallsById1 = preferenceManager?.callsById?.entries?.firstOrNull()
                val firstCallsById = firstCallsById1?.key
                if (firstCallsById != sid) {
                    Dialogs.showPendingNotice(this@ActiveCallActivity)
                }
            }
        }
        if (preferenceManager?.isOnHold() == true) {
            resetCallScreen()
        } else if (preferenceManager != null && !preferenceManager.muted) {
            // With two tracked calls, the surviving call's controls are dimmed and an ended label
            // is shown for two seconds before the disconnected session is removed. Any other count
            // removes it at once.
            when (preferenceManager.callsById.size) {
                2 -> {
                    binding?.timer?.setVisibility(View.INVISIBLE)
                    binding?.labelThree?.setAlpha(.4f)
                    binding?.timeText?.setVisibility(View.VISIBLE)
                    binding?.recordText?.setVisibility(View.GONE)
                    binding?.recordButton?.setVisibility(View.GONE)
                    binding?.muteButton?.setEnabled(false)
                    binding?.volumeText?.setEnabled(false)
                    binding?.shareButton?.setEnabled(false)
                    binding?.shareText?.setEnabled(false)
                    // Keep the controls disabled for two seconds before restoring them
                    lifecycleScope.launch(Dispatchers.Main) {
                        delay(2000)
                        binding?.labelThree?.setAlpha(1.0f)
                        binding?.timeText?.setVisibility(View.GONE)
                        binding?.timer?.setVisibility(View.VISIBLE)
                        binding?.muteButton?.setEnabled(true)
                        binding?.volumeText?.setEnabled(true)
                        binding?.shareButton?.setEnabled(true)
                        binding?.shareText?.setEnabled(true)
                        removeCallSession(preferenceManager, sid, message)
                    }
                }
                else -> removeCallSession(preferenceManager!!, sid, message)
            }
            // A disconnect with a transfer target pending closes the transfer screens and clears
            // the target.
            if (PrefStore.getTransferTarget() != null) {
                sendFinishTransferBroadcast()
                broadcastFinishList()
                PrefStore.setTransferTarget(null)
            }
        }
        // A leg dropped on purpose while the active record is on hold keeps the agent marked busy.
        if (preferenceManager?.muted == true) {
            val calls = preferenceManager.callsById
            val activeCall = preferenceManager.activeCall
            val call = calls[activeCall?.getSid()]
            if (call?.state == CallState.ON_HOLD) {
                setAgentBusy(true)
            }
        }
        preferenceManager?.muted = false
    }


    /**
     * Declines the ringing call, with separate handling for one and for several tracked calls.
     * With several and no active call, the next ringing invite is loaded. With an active call that
     * is not on hold, the waiting invite is rejected and the ongoing call redrawn. With one call,
     * the whole screen is torn down. It then promotes a queued invite and may rewrite the intent
     * for the next resume.
     */
    private fun onRejectClick() {
        Log.logTrace()
        contactInfo = null
        RingerManager.stopPlayback(true)
        // The hardware volume keys go back to controlling call volume once the ringing stops.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL)
        val callManager = CallManager.Factory.peekInstance()
        val size = callManager?.callsById?.size ?: 0
            if (size > 1) {

                Pendo.track("CWDeclineTapped", null)

                if (callManager?.activeCall == null) {
                    val invite = callManager?.findInviteByState(CallState.INCOMING)
                    // The rejection is sent both to the SDK invite and, as ACTION_REJECT with the
                    // invite, to IncomingCallNotificationService.
                    val serviceIntent = Intent(this, IncomingCallNotificationService::class.java).apply {
                        action = "ACTION_REJECT"
                        putExtra("INCOMING_CALL_INVITE", invite)
                    }
                    invite?.reject(this)
                    startService(serviceIntent)
                    callManager?.callsById?.remove(invite?.callSid)
                    // Rebuilding the list by callSid removes every queued copy of the rejected
                    // invite, not just one instance.
                    callManager?.pendingInvites = callManager.pendingInvites.filter { it?.callSid != invite?.callSid }.toMutableList()
                    callManager?.pendingInvite = callManager.findInviteByState(CallState.INCOMING)
                    RingerManager.onRingerStateChanged()
                    // Loads and draws the next ringing invite, if there is one.
                    connectIncomingInvite()

                } else {
                    if (callManager?.isOnHold() == false) {
                        val invite = callManager.findInviteByState(CallState.INCOMING)
                        invite?.reject(this)

                        // Re-enables the speaker and mute controls one second after the reject.
                        lifecycleScope.launch(Dispatchers.Main) {
                            delay(1000)
                            setMuteState(true)
                        }
                        // True when any tracked record is on hold; then only the ringing record is
                        // dropped and the held layout redrawn.
                        val hasTwoCallsHoldState =
                            callManager.callsById.entries.firstOrNull { it.value?.state == CallState.ON_HOLD }?.value != null

                        if (hasTwoCallsHoldState) {
                            callManager.callsById.remove(invite?.callSid)
                            callManager.pendingInvites.remove(invite)
                            binding?.timer?.visibility = View.VISIBLE
                            resetCallScreen()
                        } else {
                            val serviceIntent =
                                Intent(this, IncomingCallNotificationService::class.java).apply {
                                    action = "ACTION_REJECT"
                                    putExtra("INCOMING_CALL_INVITE", invite)
                                }
                            startService(serviceIntent)
                            callManager.callsById.remove(invite?.callSid)
                            callManager.pendingInvites = callManager.pendingInvites.filter { it?.callSid != invite?.callSid }.toMutableList()
                            callManager.pendingInvite =
                                callManager.findInviteByState(
                                    CallState.INCOMING
                                )

                            // Client callers have no number, so resetCallUI draws them; other
                            // calls get their labels restored from PrefStore.
                            if (callManager.activeCall?.from?.contains("client") == true) {
                                resetCallUI()
                            } else {

                                // For an outbound call the dialled number and the saved caller ID
                                // name are shown. For an inbound call the caller identity and the
                                // saved source are shown, falling back to the default string when
                                // the source is empty.
                                val id =
                                    if (hasNoPendingInvite()) PrefStore.getActiveCallTo() else getCallerIdentity()
                                val phoneNumber = PhoneFormatter.formatForDisplay(id)

                                val str = if (hasNoPendingInvite()) {
                                    binding?.infoOne?.text = getString(R.string.c1)
                                    PrefStore.getActiveCallFromName()
                                } else {
                                    binding?.infoOne?.text = getString(R.string.t1)
                                    val source = PrefStore.getActiveCallSource()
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
                        resetCallScreen()
                    }
                }
            } else if (callManager != null) {
                // With one tracked call, a ringing invite is rejected through the service, and
                // cleanUpCallState finishes the screen.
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

            // With call waiting enabled, the first queued invite is taken off the queue, the next
            // one becomes pendingInvite, and the taken one is replayed as a concurrent call after
            // one second.
            if (callManager?.pendingInvites?.isNotEmpty() == true) {
                if (PrefStore.isCallWaitingEnabled()) {
                    val invite = callManager.pendingInvites.first()
                    callManager.pendingInvites.remove(invite)
                    callManager.pendingInvite = callManager.pendingInvites.firstOrNull()
                    val concurrentCallIntent = Intent().apply {
                        action = "ACTION_INCOMING_CONCURRENT_CALL"
                        putExtra("INCOMING_CALL_INVITE", invite)
                    }
                    lifecycleScope.launch(Dispatchers.Main) {
                        delay(1000)
                        handleIntent(concurrentCallIntent)
                    }
                }
            }

            // If the screen was opened from an incoming-call notification whose invite is neither
            // tracked nor queued, and exactly one tracked call is the active one, the intent is
            // replaced. The next onResume then redraws the answered call instead of re-running the
            // notification action.
            val callInvite = intent.getParcelableExtra<CallInvite>("INCOMING_CALL_INVITE")
            if (intent.action == "ACTION_INCOMING_CALL_NOTIFICATION") {
                val isInviteHandled = callManager?.callsById?.containsKey(callInvite?.callSid) == true
                val isInviteInPending = callManager?.pendingInvites?.contains(callInvite) == true
                if (!isInviteHandled && !isInviteInPending) {
                    val activeCallModel = callManager?.callsById?.get(callManager.activeCall?.sid)
                    if (activeCallModel != null && callManager.callsById.size == 1) {
                        val newIntent = Intent().apply {
                            action = "ACTION_SHOW_ANSWERED_CALL_UI"
                        }
                        setIntent(newIntent)
                    }
                }
            }
    }

    /**
     * Opens the transfer-target list only after showAvatar has enabled the button, which needs a
     * transfer interaction id.
     */
    private fun openTransferList() {
     Log.logTrace()
        if (avatarShown) {
            val intent = Intent(this, ListActivity::class.java)
            intent.putExtra("DATA_TYPE", ParticipantRole.TRANSFER_TARGET)
            intent.putExtra("LIST_TITLE", getString(R.string.N1))
            startActivity(intent)
        }
    }

    /**
     * Tells the user that the call in the hold banner ended. The banner is dimmed with the ended
     * text for two seconds, then reset and hidden, and the record is removed. If no call remains,
     * the controls are disabled and the ongoing-call notification service is stopped through the
     * companion's updateCallState.
     */
    private fun showOnHoldBannerEnded(callSid: String) {
        binding?.labelOne?.text = getString(R.string.w)
        binding?.labelOne?.alpha = 0.4f
        binding?.labelTwo?.alpha = 0.4f
        binding?.recordText?.visibility = View.GONE
        binding?.recordButton?.visibility = View.GONE
        lifecycleScope.launch(Dispatchers.Main) {
            delay(2000)
            val b = binding
            b?.labelOne?.text = getString(R.string.U0)
            b?.labelTwo?.text = ""
            b?.labelOne?.alpha = 1f
            b?.labelTwo?.alpha = 1f
            b?.group?.visibility = View.GONE
            val callManager = CallManager.Factory.peekInstance()
            callManager?.callsById?.remove(callSid)
            if (callManager?.callsById?.isEmpty() == true) {
                setMuteState(false)
                updateCallState(this@ActiveCallActivity)
            }
        }
    }

    /**
     * Replaces the caller info with the keypad layout and sets callActive, so the next tap on the
     * keypad control hides it.
     */
    private fun showDialpadView() {
        Log.logTrace()
        callActive = true
        binding?.let { b ->
            b.infoLayout?.visibility = View.GONE
            b.includedLayout?.contentLayout?.visibility = View.VISIBLE
        }
    }


    /**
     * Stops the chronometer and zeroes its base. onPause calls this, and updateActiveCallTimestamp
     * in onResume restarts the timer from the stored start time.
     */
    private fun resetCallTimer() {
        Log.logTrace()
        binding?.timer?.stop()
        binding?.timer?.base = SystemClock.elapsedRealtime()
    }

    /**
     * Picks the call whose time is shown, stamps its start time the first time it is seen, then
     * syncs the chronometer and the notification.
     */
    private fun updateActiveCallTimestamp() {
        Log.logTrace()

        val manager = CallManager.peekInstance()
        val record = manager?.callsById?.entries?.firstOrNull()?.value
        val singleCall = (manager?.callsById?.size == 1)
        var activeCallId: String? = null

        // With exactly one tracked call that is on hold, the timer follows that record, keyed by
        // callIdKey or else its invite's SID. In every other case it follows the manager's active
        // call.
        if(singleCall && record?.state == CallState.ON_HOLD) {
            activeCallId = record.callIdKey ?: record.callInvite?.callSid
        } else {
            activeCallId = manager?.activeCall?.sid
        }

        if(activeCallId != null) {
            // only stamp a start time once per call
            if(manager?.callsById?.get(activeCallId)?.startTime == 0L) {
                val newStartTime = System.currentTimeMillis()
                val activeCallRecord = manager.callsById?.get(activeCallId)
                if(activeCallRecord != null) {
                    activeCallRecord.startTime = newStartTime
                    manager.callsById?.put(activeCallId, activeCallRecord)
                }
            }
            syncCallTimer(activeCallId)
        }
    }

    /**
     * Rebases the chronometer from the record's wall-clock start time. Example: startTime 90 000
     * ms ago gives base = elapsedRealtime() - 90 000, so the timer reads 01:30.
     */
    private fun syncCallTimer(activeCallId: String?) {

        val manager = CallManager.peekInstance()

        if(manager?.callsById != null) {
            val currentStartTime = activeCallId?.let { manager.callsById?.get(it)?.startTime }
            if(currentStartTime != null) {
                val elapsedTime = System.currentTimeMillis() - currentStartTime!!
                binding?.timer?.stop()
                binding?.timer?.base = SystemClock.elapsedRealtime() - elapsedTime
                binding?.timer?.start()
            }
        }

        // Sent even when no start time was found, so the ongoing-call notification is told which
        // call id, possibly null, is current.
        val intent = Intent()
        intent.action = "ACTION_UPDATE_ACTIVE_CALL_NOTIFICATION_TEXT"
        intent.putExtra("ACTIVE_CALL_ID", activeCallId)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * Registers the notification stop receiver and the call event receiver on the local broadcast
     * manager. onDestroy unregisters the first and cleanUpCallState the second.
     */
    private fun registerCallReceivers() {
        Log.logTrace()
        localBroadcastManager = LocalBroadcastManager.getInstance(this)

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
        LocalBroadcastManager.getInstance(this).registerReceiver(callEventReceiver!!, connectionFilter)
    }

    /**
     * manager.speakerphone is used as the registered flag for callStateReceiver. It is set true
     * here and false in unregisterCallReceiver, so repeated onResume calls do not register the
     * receiver twice.
     */
    private fun registerIncomingCallReceiver() {
        Log.logTrace()
        val manager = CallManager.peekInstance()

        if (manager?.speakerphone != true) {

            val intentFilter = IntentFilter().apply {
                addAction("ACTION_INCOMING_CONCURRENT_CALL")
                addAction("ACTION_INCOMING_CALL")
                addAction("ACTION_CANCEL_CALL")
                addAction("ACTION_FCM_TOKEN")
                addAction("ACTION_ACCEPT")
                addAction("ACTION_HOLD_AND_ACCEPT")
            }
            val localBroadcastManager = LocalBroadcastManager.getInstance(this)
            localBroadcastManager.registerReceiver(callStateReceiver!!, intentFilter)
            manager?.speakerphone = true

            if(manager != null) {
                // An intent parked on the manager before the receiver was registered is handled
                // once here, with the ringer silenced first, and then dropped.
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
     * Returns the invite's custom parameter or "" when it is absent or empty. Example: parameters
     * {CompanyMid: "m1"} with key CallerNid give "".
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
            ErrorReporter.recordException(Exception("tried to place call multiple times"))
            return
        }

        // The numbers are normalised to E.164 before being stored. The non-empty ActiveCallTo then
        // blocks another placement until clearCallState resets it to "".
        PrefStore.setActiveCallTo(PhoneFormatter.toE164(startIntent.getStringExtra("OUTBOUND_NUMBER") ?: ""))
        PrefStore.setActiveCallFromName(startIntent.getStringExtra("CALLER_ID_NAME"))
        val fromNumber =
            PhoneFormatter.toE164(startIntent.getStringExtra("CALLER_ID_PHONE_NUMBER") ?: "")
        PrefStore.setActiveCallFromNumber(fromNumber)

        // Each placement sends a fresh uuid parameter.
        val id = UUID.randomUUID()
        callSessions.put("To", PrefStore.getActiveCallTo())
        callSessions.put("uuid", id.toString())
        callSessions.put("X-PH-CRTrackingNum", fromNumber!!)
        // Flags are sent as the strings "true" and "false".
        callSessions.put("X-PH-CRRecordCall", if (PrefStore.getCanRecordCall()) "true" else "false")
        callSessions.put(
            "X-PH-CROutboundGreetingEnabled",
            if (PrefStore.getAgency()?.outboundGreetingEnabled == true) "true" else "false"
        )
        callSessions.put("X-RenreLin-Mobile-App", ApiRequests.getPlatformHeader())

        val token = PrefStore.getTwilioToken()
        val connectOptions = ConnectOptions.Builder(token)
            .params(callSessions)
            .build()


        val manager = CallManager.peekInstance()
        // The returned Call becomes the manager's active call right away, before onConnected fires
        // on callListener.
        manager?.activeCall = Voice.connect(this, connectOptions, callListener)

        // After dialling, the timer starts, the ongoing-call notification starts, the screen
        // redraws, and realtime messages received earlier are replayed.
        updateActiveCallTimestamp()
        startActiveCallNotification()
        refreshCallState(null)
        processQueuedEvents()
    }

    /**
     * Returns the last speakerphone device in AudioSwitch's available list, or null when there is
     * none or no AudioSwitch exists.
     */
    private fun findSpeakerphoneDevice() : AudioDevice? {
        Log.logTrace()
        var speakerphoneDevice: AudioDevice? = null
        val manager = CallManager.peekInstance()
        val availableDevices = manager?.audioSwitch?.availableAudioDevices
        if (availableDevices != null) {
            for (device in availableDevices) {
                if (device is AudioDevice.Speakerphone) {
                    speakerphoneDevice = device
                }
            }
        }
        return speakerphoneDevice
    }

    /**
     * Starts AudioSwitch device tracking only when RECORD_AUDIO is granted; otherwise it does
     * nothing. While no call is active and onPermissionGranted has not run, each device update
     * asks for the microphone permission again.
     */
    private fun startAudioDeviceSelection() {
        Log.logTrace()

        if(hasRecordAudioPermission()) {
            val manager = CallManager.peekInstance()
            manager?.audioSwitch?.let {

                it.start { audioDevices, audioDevice ->
                    val manager = CallManager.peekInstance()
                    if (manager?.activeCall == null && !callLoaded) {
                        PermissionManager.requestMicrophonePermission(this)
                    }

                    // Only the first selection is remembered, so toggleSpeaker returns to the
                    // route that was in use when tracking began.
                    if (this.audioDevice == null) {
                        this.audioDevice = audioDevice
                    }
                }
            }
        }
    }

    /**
     * Sends the stop action to ActiveCallNotificationService through startService.
     */
    private fun stopCallNotificationService() {
        Log.logTrace()
        var callServiceIntent = Intent(this, ActiveCallNotificationService::class.java)
        callServiceIntent.setAction("ACTION_STOP_ACTIVE_CALL_NOTIFICATION")
        startService(callServiceIntent)
    }

    /**
     * Uses the active call's company and otherwise the preferred company mid. The !! throws if
     * both are null.
     */
    private fun getActiveCompanyId(): String {
        Log.logTrace()
        var companyId = PrefStore.getActiveCallCompanyId()
        if(companyId == "") {
            companyId = PrefStore.getPreferredCompanyMid(PrefStore.getPreferredAgencyId())
        }
        return companyId!!
    }

    /**
     * Draws the layout for a call on hold. It hides the ringing controls and progress, shows the
     * body with the pause button, disables hold and the speaker and mute buttons, and shows the
     * resume button. The caller name, title and source come from the first tracked record, and the
     * timer follows it.
     */
    private fun resetCallScreen() {
        binding?.statusText?.text = ""
        binding?.group?.visibility = View.GONE
        binding?.controlsLayout?.visibility = View.GONE
        binding?.progressLayout?.visibility = View.GONE
        binding?.bodyLayout?.visibility = View.VISIBLE
        binding?.includedLayout?.contentLayout?.visibility = View.INVISIBLE
        binding?.pauseButton?.visibility = View.VISIBLE
        binding?.muteButton?.isEnabled = false
        // The hold control shows the resume label while a call is on hold.
        binding?.volumeText?.text = getString(R.string.hold_button_label)
        disableAllCallButtons()
        binding?.recordButton?.visibility = View.INVISIBLE
        binding?.forwardButton?.visibility = View.VISIBLE

        // companyName starts as the caller name and is replaced by the record's source or the
        // saved source.
        var companyName = getCallerName()
        var callerName = resources.getString(R.string.default_caller_name)
        val entry = CallManager.peekInstance()?.callsById?.entries?.firstOrNull()
        val record = entry?.value
        syncCallTimer(entry?.key)

        // show the number when no caller name is known
        if (record?.phoneNumberText == null && record?.callInvite?.from != null) {
            binding?.infoOne?.text = resources.getString(R.string.caller_number_label)
            binding?.titleText?.text = record.callInvite?.from
        } else {
            // The name falls back in this order: record name, saved customer name, then the
            // default caller string.
            binding?.infoOne?.text = resources.getString(R.string.caller_name_label)
            val recordName = record?.phoneNumberText
            if (recordName != null) {
                callerName = recordName
            } else if (PrefStore.getActiveCallCustomerName() != "") {
                callerName = PrefStore.getActiveCallCustomerName()
            }
            binding?.titleText?.text = callerName
        }
        // Marking the record answered lets updateCallState enable its controls even when it
        // carries outbound caller ID text.
        record?.isAnswered = true

        val recordCompany = record?.sourceText
        if (recordCompany != null) {
            companyName = recordCompany
        } else if (PrefStore.getActiveCallSource() != "") {
            companyName = PrefStore.getActiveCallSource()
        }
        binding?.subtitleText?.text = companyName
    }

    /**
     * Unholds activeCallRecord by opening a new connection that joins the caller. The record is
     * marked UNHOLDING and answered is set, so onConnected re-keys it as ACTIVE and drops
     * UNHOLDING entries. The connect runs on BackgroundRunner.
     */
    private fun resumeHeldCall() {
        val heldCallSid = activeCallRecord?.callIdKey
        // nothing held to rejoin yet: put the current calls on hold first
        if (heldCallSid.isNullOrBlank() && !holdAndAcceptPending) {
            // handleCallsInState loads the interaction, and updateCallFromInteraction calls back
            // here with a fresh record. The flag is now set, so that second call goes ahead.
            holdAndAcceptPending = true
            handleCallsInState(CallState.ON_HOLD)
            return
        }

        BackgroundRunner.execute {
            val invite = activeCallRecord?.callInvite
            // For an inbound record, the caller's number becomes To and the number it dialled
            // becomes the tracking number. Outbound records without an invite reuse the numbers
            // saved when the call was placed.
            val toNumber = invite?.let { PhoneFormatter.toE164(it.from) } ?: PrefStore.getActiveCallTo()
            val trackingNumber = invite?.let { PhoneFormatter.toE164(it.to) } ?: PrefStore.getActiveCallFromNumber()
            // The join target is the invite's CallerNid, else the record's networkId, else "".
            val joinTarget = invite?.let { getCustomParameter(it, "CallerNid") } ?: (activeCallRecord?.networkId ?: "")

            answered = true
            activeCallRecord?.state = CallState.UNHOLDING

            // Both numbers are asserted non-null, so this throws if neither the invite nor
            // PrefStore supplies one.
            callSessions.put("To", toNumber!!)
            callSessions.put("uuid", UUID.randomUUID().toString())
            callSessions.put("X-PH-CRTrackingNum", trackingNumber!!)
            callSessions.put("X-PH-CRRecordCall", if (PrefStore.getCanRecordCall()) "true" else "false")
            callSessions.put(
                "X-PH-CROutboundGreetingEnabled",
                if (PrefStore.getAgency()?.outboundGreetingEnabled == true) "true" else "false"
            )
            callSessions.put("X-RenreLin-Mobile-App", ApiRequests.getPlatformHeader())

            val token = PrefStore.getTwilioToken()
            callSessions.put("X-PH-CRJoinTarget", joinTarget)
            val connectOptions = ConnectOptions.Builder(token)
                .params(callSessions)
                .build()

            val manager = CallManager.peekInstance()
            if (manager != null) {
                // getCallerIdentity reads currentInvite, so it is pointed at the invite of the
                // call that is active now.
                val heldInvite = manager.activeCall?.sid?.let { manager.callsById?.get(it) }?.callInvite
                if (heldInvite != null) {
                    manager.currentInvite = heldInvite
                }
            }
            manager?.activeCall = Voice.connect(this, connectOptions, callListener)
        }
    }

    /**
     * Returns the number to show for the current invite. QueueFrom is preferred, then the invite's
     * from, and client callers get the manager's caller name.
     */
    private fun getCallerIdentity(): String? {
        Log.logTrace()
        val manager = CallManager.peekInstance()
        var queueFrom = manager?.currentInvite?.let { getCustomParameter(it, "QueueFrom") }
        val from = manager?.currentInvite?.from

        // client-originated calls have no number to show
        if (from.toString().startsWith("client")) {
            return manager?.currentCallerName(this).toString()
        }
        // Example: no QueueFrom parameter gives "", so the invite's from number is used.
        if (queueFrom == "") {
            queueFrom = manager?.currentInvite!!.from
        }
        return queueFrom
    }


    /**
     * Swaps the two calls. The active call's interaction is put on hold, and onHoldComplete then
     * banners it and unholds the other record. It returns silently when there is no manager, no
     * active call or no interaction id.
     */
    private fun swapActiveCall() {
        Pendo.track("CWSwapTapped", null)
        val callManager = CallManager.getInstance() ?: return
        val activeCall = callManager.activeCall ?: return
        val callData = callManager.callsById[activeCall.sid]
        val activeSid = callData?.interactionId
        val companyMid = callData?.callInvite?.let { getCustomParameter(it, "CompanyMid") }
            ?: PrefStore.getActiveCallCompanyId()
            ?: ""
        val sid = activeSid ?: return
        // Setting muted before the hold makes handleCallDisconnectedIntent treat the dropped leg
        // as on purpose and keep its session.
        callManager.muted = true
        val url = UrlBuilder.detachedHoldUrl(companyMid, sid)
        ApiRequests.post(
            url,
            JsonObject(),
            { payload -> onHoldComplete(callData, this, callManager, payload) },
            { payload, statusCode -> onSwapError(payload, statusCode) }
        )
    }

    /**
     * Keeps the screen on and shows the activity over the lock screen. O_MR1 and later use the
     * activity methods, and older versions use the window flags.
     */
    private fun showOverLockScreen() {
        Log.logTrace()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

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

    /**
     * The answer path for ACTION_ACCEPT. It stops the incoming-call notification service, cancels
     * every queued notification id, and then accepts if the microphone permission is held.
     * Otherwise it silences the ringer and broadcasts a mic-denied request with the pending
     * invite.
     */
    private fun dismissIncomingCall() {
        Log.logTrace()
        stopService(Intent(this, IncomingCallNotificationService::class.java))
        val manager = NotificationManagerCompat.from(applicationContext)
        // Cancel every queued incoming-call notification
        while (LCApp.getCallIdQueue()?.isNotEmpty() == true) {
            LCApp.pollCallId()?.let { manager.cancel(it) }
        }
        when {
            hasRecordAudioPermission() -> acceptCallInvite()
            else -> {
                RingerManager.stopPlayback(true)
                val intent = Intent("INCOMING_CALL_SHOW_MIC_DENIED")
                intent.putExtra("INCOMING_CALL_INVITE", CallManager.getInstance()?.pendingInvite)
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            }
        }
    }

    /**
     * Restores the ongoing-call status text and the skip button, and re-enables the speaker and
     * mute controls.
     */
    private fun resetCallViews2() {
        binding?.subtitleText?.visibility = View.GONE
        binding?.volumeText?.text = getString(R.string.call_status_default)
        binding?.skipButton?.isEnabled = true
        enableHoldControls()
    }

    /**
     * Drops the invite extra from the activity's intent when it is the invite just handled. A
     * later handleIntent of the same intent then cannot register it again or make it pending.
     */
    private fun clearPendingInvite(invite: CallInvite?) {
        val intentInvite = intent.getParcelableExtra<Parcelable>("INCOMING_CALL_INVITE") as? CallInvite
        if (invite?.callSid == intentInvite?.callSid) {
            intent.removeExtra("INCOMING_CALL_INVITE")
        }
    }

    /**
     * Back press clears the lock-screen flag. When other activities sit below in the task, the
     * normal back runs; when this is the task root, the home screen is opened.
     */
    private fun leaveCallScreen() {
        Log.logTrace()
        PrefStore.setFromLockScreen(false)
        when {
            !isTaskRoot -> super.onBackPressed()
            else -> Navigation.openHome(this)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() = leaveCallScreen()

    /**
     * Appends the digit to the keypad display and sends it as DTMF on the active call; the display
     * updates even when there is no call.
     */
    private fun sendDtmfDigits(digit: String) {
        Log.logTrace()
        binding?.includedLayout?.subtitleView?.run {
            text = "$text$digit"
        }
        val call = CallManager.getInstance()?.activeCall
        call?.sendDigits(digit)
    }

    /**
     * Dispatches call intents. A destroyed activity only records muteState so that onCreate
     * replays the intent. Otherwise the invite extra is registered in callsById and made pending,
     * its ids are saved, and the action is run.
     */
    private fun handleIntent(intent: Intent?) {
        Log.logTrace()
        when {
            isDestroyed -> {
                CallManager.getInstance()?.let { it.muteState = Pair(true, it.muted) }
            }
            intent == null -> Unit
            intent.action == null -> Unit
            else -> {
                val action = intent.action
                Log.logInfo(action)
                val callManager = CallManager.getInstance()
                val newInvite = intent.getParcelableExtra<Parcelable>("INCOMING_CALL_INVITE") as? CallInvite
                newInvite?.let {
                    // A new INCOMING record is added only for an unseen, non-blank SID; a
                    // duplicate keeps its existing record.
                    if (!it.callSid.isBlank()) {
                        val isDuplicate = callManager?.callsById?.containsKey(it.callSid) == true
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
                    // The invite of the call already active is not made pending again.
                    if (callManager?.activeCall?.sid != it.callSid) {
                        callManager?.pendingInvite = it
                    }
                }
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
                    // The pending invite's record is rebuilt to fill networkId from its CallerNid.
                    // Fields not listed take CallData's defaults.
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
                                networkId = getCustomParameter(callManager.pendingInvite!!, "CallerNid"),
                                outboundCallerIdText = activeCallData.outboundCallerIdText,
                                startTime = activeCallData.startTime,
                                callIdKey = activeCallData.callIdKey,
                                isAnswered = activeCallData.isAnswered
                            )
                        }
                    }
                    // Set the caller network id and companyMid
                    PrefStore.setActiveCallNetworkId(getCustomParameter(callManager.pendingInvite!!, "CallerNid"))
                    PrefStore.setActiveCallCompanyId(getCustomParameter(callManager.pendingInvite!!, "CompanyMid"))
                }
                // ACTION_ACCEPT skips the queued-message replay and the person lookup here.
                if (intent.action != "ACTION_ACCEPT") {
                    processQueuedEvents()
                    retrieveInviteInfo()
                }
                // Both fields are overwritten on every intent, falling back to 0 and null when the
                // extras are missing.
                notificationId = intent.getIntExtra("INCOMING_CALL_NOTIFICATION_ID", 0)
                outboundNumber = intent.getStringExtra("OUTBOUND_NUMBER")
                when (action) {
                    "ACTION_INCOMING_CALL" -> finishIfKeyguardLocked()
                    "ACTION_FCM_TOKEN" -> BackgroundRunner.execute { refreshTwilioToken(this) }
                    "ACTION_CANCEL_CALL" -> {
                        val isFromIncomingCallNotification = intent.getBooleanExtra("IS_FROM_INCOMING_CALL_NOTIFICATION", false)
                        LocalBroadcastManager.getInstance(this).sendBroadcast(
                            Intent().setAction("ACTION_CHECK_CALL_INVITE_QUEUE")
                                .putExtra("IS_FROM_INCOMING_CALL_NOTIFICATION", isFromIncomingCallNotification)
                        )
                        initCallScreen()
                    }
                    "ACTION_ACCEPT" -> {
                        if (PrefStore.isCallWaitingEnabled()) {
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
                        BackgroundRunner.execute { resumePendingIntent(this) }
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
                        // A concurrent call goes to finishIfKeyguardLocked when nothing is tracked
                        // or a call is ringing. It redraws when the active call is a client call,
                        // and otherwise does nothing.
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
        activity.viewModel.refreshToken(PrefStore.getTwilioToken())
    }


    /**
     * Builds the single Call.Listener shared by all accepts and connects. onConnected has two
     * paths: answered means a rejoin after unhold or hold-and-accept, and otherwise it is a first
     * connection. onDisconnected only forwards the event as a broadcast.
     */
    private fun createCallListener(): Call.Listener {
        Log.logTrace()
        return object : Call.Listener {
            // Failures other than cancel and decline are reported. The screen ends when nothing is
            // tracked, or when the microphone was denied and no call is active.
            override fun onConnectFailure(call: Call, error: CallException) {
                Log.logTrace()

                CallManager.getInstance()?.audioSwitch?.deactivate()
                val message = error.message
                if (!message.isNullOrEmpty() && !message.contains("Call Cancelled") && !message.contains(
                        "Decline"
                    )
                ) {
                    ErrorReporter.recordException(Exception(message))
                }
                val callManager = CallManager.getInstance()
                if (
                    (callManager?.callsById?.isEmpty() == true) ||
                    (intent.getBooleanExtra("INCOMING_CALL_MIC_DENIED", false) &&
                            callManager?.activeCall == null)
                ) {
                    endCall()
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
                // Rejoin path: the connected leg replaces the held record under a new key.
                if (answered) {
                    val thisCall = activeCallRecord
                    if (thisCall != null) {
                        callManager?.activeCall = call
                        // The entry under the invite's SID is removed; a record without an invite
                        // has no such key, and its old entry is dropped by the UNHOLDING filter
                        // below.
                        callManager?.callsById?.remove(thisCall.callInvite?.callSid)
                        if (!isSpeakerphoneSelected()) {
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
                                    // The record resumeHeldCall marked UNHOLDING is removed by
                                    // filtering the map into a new one.
                                    callManager?.callsById?.filterValues {
                                        it?.state != CallState.UNHOLDING
                                    }?.toMutableMap()?.let {
                                        callManager.callsById = it
                                    }
                                }
                        }
                        setMuteState(true)
                        val companyId: String =
                            thisCall.callInvite?.let {
                                getCustomParameter(
                                    it,
                                    "CompanyMid",
                                )
                            } ?: PrefStore.getCurrentPreferredCompanyId() ?: ""
                        val interactionId: String = thisCall.interactionId ?: ""
                        // The new call is passed only when callReady, which lets connectCall
                        // disconnect it after the unhold succeeds.
                        connectCall(
                            companyId,
                            interactionId,
                            if (callReady) call else null,
                        )
                    } else {
                        // No stored record: the record already keyed by the call's SID is re-put
                        // as ACTIVE. callIdKey is set to the SID only for a record without an
                        // invite.
                        callManager?.activeCall = call
                        var thisCall = callManager?.callsById?.get(call.sid)
                        callManager?.callsById?.remove(call.sid)
                        if (!isSpeakerphoneSelected()) {
                            call.sid
                                ?.let { callSid ->
                                    val updatedCallIdKey = if (thisCall?.callInvite == null) callSid else null
                                    if (null != thisCall) {
                                        thisCall.state = CallState.ACTIVE
                                        thisCall.callIdKey = updatedCallIdKey
                                    }
                                    callManager?.callsById?.set(callSid, thisCall)
                                }
                        }
                        setMuteState(true)
                        val interactionId = thisCall?.interactionId ?: ""
                        val companyId =
                            thisCall?.callInvite?.let {
                                getCustomParameter(
                                    it,
                                    "CompanyMid",
                                )
                            } ?: PrefStore.getCurrentPreferredCompanyId() ?: ""
                        connectCall(companyId, interactionId)
                    }
                    // A rejoined call starts unmuted.
                    setMuted(false)
                } else {
                    // First-connection path. If activation throws IllegalStateException, device
                    // tracking is started and activation retried once.
                    try {
                        CallManager.getInstance()?.audioSwitch?.activate()
                    } catch (exception: IllegalStateException) {
                        startAudioDeviceSelection()
                        CallManager.getInstance()?.audioSwitch?.activate()
                    }

                    callManager?.activeCall = call
                    // While the dial pad flag is set, a minimal ACTIVE record is added only if
                    // none exists; otherwise the existing record, or a new empty one, is forced to
                    // ACTIVE.
                    if (callActive) {
                        callManager?.callsById?.putIfAbsent(
                            callManager.activeCall?.sid ?: "",
                            CallData(
                                null,
                                null,
                                null,
                                null,
                                CallState.ACTIVE,
                                callIdKey = callManager.activeCall?.sid,
                                companyId = PrefStore.getCurrentPreferredCompanyId(),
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
                    setMuteState(true)
                    refreshCallUi(this@ActiveCallActivity)
                    // The ongoing-call notification starts once any call connects; selectCompany
                    // updates it later only for a caller whose name was not yet loaded.
                    startActiveCallNotification()
                    // Loads the company's calls only when the companyId field from the launch
                    // intent is non-blank.
                    companyId.takeIf {
                        !it.isNullOrBlank()
                    }?.also {
                        fetchCompanyCalls()
                    }
                    // True when the connected call is ACTIVE while another record is still
                    // ringing; the ringing UI is then redrawn even with two or more calls.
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
                    if (callCount < 2 || isPendingRingingCallActive) {
                        dismissCallUi()
                    }
                    refreshCallState(call)
                    updateHoldState()
                    // A connected call makes the agent busy; the held call stays tracked for Swap.
                    setAgentBusy(true)
                    updateCallState()
                    // After a second call is accepted while another is held, the first held record
                    // not in the banner becomes activeCallRecord. The current Call is saved in the
                    // activity's activeCall field so that connectCall can restore it.
                    if (callReady) {
                        callManager?.callsById?.run {
                            val key1 =
                                this.filterValues {
                                    it?.state ==
                                        CallState.ON_HOLD &&
                                        it.isDisplayedInHoldBanner == false
                                }
                                    .keys
                                    .firstOrNull()
                            this.filterKeys { it == key1 }.values.firstOrNull()?.run {
                                activeCall = callManager.activeCall
                                activeCallRecord = this@run
                                refreshCallState(null)
                            }
                        }
                    }
                    // A concurrent-call intent may carry the invite map that the ongoing-call
                    // notification was started with. It is merged into callsById, with intent
                    // entries winning on equal keys, and the intent is handled again.
                    val callData =
                        intent.getSerializableExtra("CALL_INVITE_MAP") as MutableMap<String, CallData?>?
                    if (intent.action == "ACTION_INCOMING_CONCURRENT_CALL" && callData != null) {
                        Log.logIntentExtras(intent)
                        val currentManager = CallManager.getInstance()
                        if (currentManager != null && currentManager.callsById != callData) {
                            CallManager.getInstance()?.callsById =
                                currentManager.callsById?.plus(
                                    callData,
                                ) as MutableMap<String, CallData?>
                        }
                        handleIntent(intent)
                    }
                }
            }

            // The SID and the optional error message travel in the broadcast to CallEventReceiver,
            // which calls handleCallDisconnectedIntent.
            override fun onDisconnected(call: Call, error: CallException?) {
                Log.logTrace()
                val notifyDisconnected =
                    Intent().apply {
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

    /**
     * Shows the connecting status, disables the skip button and disables the speaker and mute
     * controls until the leg is ready.
     */
    private fun showConnectingState() {
        binding?.subtitleText?.visibility = View.VISIBLE
        binding?.volumeText?.text = getString(R.string.call_status_connecting)
        binding?.skipButton?.isEnabled = false
        disableAllCallButtons()
    }

    /**
     * Bound to pauseButton and durationText; it hides the keypad when it is open and shows it
     * otherwise.
     */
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
        if (PrefStore.getActiveCallCompanyId() != "" &&
            (agencyId != "" && companyMid != "") &&
            PrefStore.getActiveCallCompanyId() != companyMid
        ) {
            // The preferred company is cleared and the realtime channel unbound before the active
            // call's company is fetched; applyCallResult stores and subscribes it again.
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

    /**
     * Handles ACTION_CANCEL_CALL. A held call gets the held layout. When nothing is active and at
     * most one call is tracked, the screen is torn down. An active call gets its labels restored.
     * Otherwise the ringing invite is loaded again.
     */
    private fun initCallScreen() {
        Log.logTrace()
        val callManager = CallManager.getInstance()
        val ringerManager = RingerManager
        ringerManager.stopPlayback(true)
        volumeControlStream = AudioManager.STREAM_VOICE_CALL

        Log.logIntentExtras(intent)

        clearPendingInvite(callManager?.pendingInvite)
        if (callManager?.callsById?.isNotEmpty() == true) {
            setAgentBusy(true)
        }
        if (callManager?.isOnHold() == true) {
            binding?.timer?.visibility = View.VISIBLE
            resetCallScreen()
        } else if (
            (callManager?.callsById?.size ?: 0) <= 1 &&
            callManager?.activeCall == null
        ) {
            // The first record's invite entry is removed before cleanup, so the cancelled call
            // does not survive in callsById.
            val thisInvite = callManager?.callsById?.entries?.firstOrNull()?.value?.callInvite
            if (null != thisInvite?.callSid) {
                callManager?.callsById?.remove(thisInvite.callSid)
            }
            ringerManager.stopPlayback(true)
            cleanUpCallState()
        } else if (callManager?.activeCall != null) {
            val thisCallData =
                callManager.callsById?.entries?.firstOrNull {
                    it.value?.state == CallState.ACTIVE
                }
                    ?.value
            // pendingInvite follows the ACTIVE record's invite, which is null for outbound calls.
            callManager.pendingInvite = thisCallData?.callInvite
            val thisCall = callManager.activeCall
            val isLoggedInTwilioClient = thisCall?.from?.contains("client") == true
            if (isLoggedInTwilioClient) {
                resetCallUI()
            } else {
                // Labels prefer the record's source, then the saved source, then the default
                // string, and the saved customer name over the formatted identity.
                val repositoryCallerName = PhoneFormatter.formatForDisplay(getCallerIdentity())
                var timer = getString(R.string.default_caller_source)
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


    /**
     * Starts the ongoing-call notification service with the title, the start time when it is
     * non-zero, and the whole call map. It does nothing without an active call.
     */
    private fun startActiveCallNotification() {
        Log.logTrace()
        val callManager = CallManager.getInstance()
        if (callManager?.activeCall == null) return

        val intent = Intent(this, ActiveCallNotificationService::class.java).apply {
            action = "ACTION_START_ACTIVE_CALL_NOTIFICATION"
            putExtra("ACTIVE_CALL_NOTIFICATION_TITLE", getCallerDisplayName())
            callManager.callsById[callManager.activeCall?.sid]?.startTime?.takeIf { it != 0L }?.let {
                putExtra("ACTIVE_CALL_NOTIFICATION_WHEN", it)
            }
            putExtra("CALL_INVITE_MAP", CallManager.getInstance()?.callsById as Serializable)
        }
        startService(intent)
    }

    /**
     * Flips mute on the active call and redraws the mute icon; it does nothing when there is no
     * call.
     */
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
        CallManager.getInstance()?.uiState = intentData.copy(companyChangedTo = result.name)
        // The company name always goes into the UI state. A company whose disabled flag is true is
        // not saved as preferred or subscribed.
        if (result.disabled != true) {
            PrefStore.setPreferredCompanyId(result.accountId, mid)
            PrefStore.setPreferredCompanyMid(result.maskedId, mid)
            PeopleInteractionChannel.getInstance().subscribe(result.maskedId)
            activity.retrieveInviteInfo()
        }
    }

    /**
     * Toggles hold on the active call's record, or on the first held record when the active call
     * has none. A held record is resumed; anything else is held through dialCall. Resetting
     * holdAndAcceptPending allows each tap one interaction lookup.
     */
    private fun toggleHold() {
        val activeCall = CallManager.getInstance()?.activeCall
        val activeCallRecord = CallManager.getInstance()?.callsById?.get(activeCall?.sid) ?:
        CallManager.getInstance()?.callsById?.values?.firstOrNull { it?.state == CallState.ON_HOLD }

        disableSecondaryButtons()
        holdAndAcceptPending = false

        if (activeCallRecord?.state == CallState.ON_HOLD) {
            Pendo.track("CWUnholdTapped", null)
            this.activeCallRecord = activeCallRecord
            resumeHeldCall()
        } else {
            Pendo.track("CWHoldTapped", null)
            dialCall(activeCallRecord)
        }
    }

    /**
     * Requires a company id; an empty one is logged and nothing is sent. isBusy and its negation
     * are passed as the first two status arguments.
     */
    private fun setAgentBusy(isBusy: Boolean) {
        Log.logInfo("setAgentAsBusy${isBusy}")
        val callerNumber = getActiveCompanyId()
        if (callerNumber == "") {
            ErrorReporter.logNilError()
            return
        }
        AgentStatus.updateStatus(isBusy, !isBusy, false, false, false, callerNumber, ::doNothing3)
    }

    private fun doNothing3() {}

    /**
     * Switches between speakerphone and the remembered device. It records an error and returns
     * when no speaker device is available.
     */
    private fun toggleSpeaker() {
        Log.logTrace()

        val speakerDevice = findSpeakerphoneDevice()
        if (speakerDevice == null) {
            ErrorReporter.recordException(Exception("no speaker device"))
            return
        }

        if (isSpeakerphoneSelected()) {
            CallManager.getInstance()?.audioSwitch?.selectDevice(audioDevice)
        } else {
            CallManager.getInstance()?.audioSwitch?.selectDevice(speakerDevice)
        }

        updateSpeakerIcon()
    }

    /**
     * Starts a cold transfer. On success the activity's intent is cleared; on failure the progress
     * overlay is hidden.
     */
    private fun handleColdStart() {
        TransferTarget.transfer(
            "cold",
            { clearIntent(this) },
            { message -> notifyCallUpdate(message) }
        )
    }

    private fun reportCallError(json: JsonObject, code: Int) {
        val message = ErrorReporter.describeError(json, code)
        ErrorReporter.recordException(Exception(message))
    }

    /**
     * Resolves the call's company from its invite or the saved company, returning when there is
     * none. The interaction lookup is then handed to handleInactiveCall together with the caller's
     * map iterator.
     */
    private fun showTransferPrompt(
        callSid: String,
        agentId: String,
        callData: CallData?,
        iterator: Iterator<Map.Entry<String, CallData?>>
    ) {
        val companyMid = callData
            ?.callInvite
            ?.let { getCustomParameter(it, "CompanyMid") }
            ?: PrefStore.getCompany()?.maskedId ?: return

        InteractionApi.fetchInteractionWith(
            false,
            agentId,
            companyMid,
            "",
            { response -> handleInactiveCall(callSid, callData, iterator, response) },
            { noOp2() }
        )
    }

    /**
     * Re-enables the accept buttons. It redraws the ringing UI before Android O, when the app
     * process is at least started, or when the device is locked.
     */
    private fun finishIfKeyguardLocked() {
        Log.logTrace()

        enableSecondaryButtons()

        val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
        val isLocked = keyguardManager?.isKeyguardLocked == true

        if (Build.VERSION.SDK_INT <  Build.VERSION_CODES.O || isProcessResumed() || isLocked) {
            dismissCallUi()
        }
    }

    /**
     * Re-enables the accept buttons, lets the ringer re-evaluate its state, points the volume keys
     * at the ring stream and redraws.
     */
    private fun dismissCallUi() {
        Log.logTrace()
        enableSecondaryButtons()
        RingerManager.onRingerStateChanged()
        volumeControlStream = AudioManager.STREAM_RING
        refreshCallState(null)
    }

    // Fills the caller labels and the hold banner from the held and active calls.
    private fun updateCallViews() {
        val callsById = CallManager.getInstance()?.callsById

        val heldCalls = callsById?.filterValues { call ->
            call?.state == CallState.ON_HOLD || call?.state == CallState.UNHOLDING
        }

        // With more than one held or unholding call, the caller info comes from a held call not in
        // the banner, and the banner shows the one that is. Example: {A: ON_HOLD in banner, B:
        // UNHOLDING not in banner} puts B's source in the info and A's name in the banner, then
        // shows connecting.
        if ((heldCalls?.size ?: 0) > 1) {
            val displayedHeld = heldCalls?.values?.firstOrNull { it?.isDisplayedInHoldBanner == true }
            val fallbackHeld = heldCalls?.values?.firstOrNull { it?.isDisplayedInHoldBanner == false }

            if (fallbackHeld?.sourceText == null && fallbackHeld?.outboundCallerIdText != null) {
                binding?.infoOne?.text = resources.getString(R.string.caller_id_label)
                binding?.infoTwo?.text = fallbackHeld?.outboundCallerIdText
            } else {
                binding?.infoOne?.text = resources.getString(R.string.source_label)
                binding?.infoTwo?.text = fallbackHeld?.sourceText ?: PrefStore.getActiveCallSource()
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

            // A record with caller ID text but no source shows the caller ID label; otherwise the
            // source, falling back to the saved source.
            if (activeCall?.sourceText == null && activeCall?.outboundCallerIdText != null) {
                binding?.infoOne?.text = resources.getString(R.string.caller_id_label)
                binding?.infoTwo?.text = activeCall.outboundCallerIdText
            } else {
                binding?.infoOne?.text = resources.getString(R.string.source_label)
                binding?.infoTwo?.text = activeCall?.sourceText ?: PrefStore.getActiveCallSource()
            }

            if (heldCall?.isDisplayedInHoldBanner == true) {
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
                    // A single tracked held call with no banner shows its own info in the
                    // connecting state.
                    heldCall != null && callsById?.size == 1 -> {
                        if (heldCall?.sourceText == null && heldCall?.outboundCallerIdText != null) {
                            binding?.infoOne?.text = resources.getString(R.string.caller_id_label)
                            binding?.infoTwo?.text = heldCall?.outboundCallerIdText
                        } else {
                            binding?.infoOne?.text = resources.getString(R.string.source_label)
                            binding?.infoTwo?.text = heldCall?.sourceText ?: PrefStore.getActiveCallSource()
                        }
                        showConnectingState()

                    }
                    else -> resetCallViews2()
                }
            }
        }
    }

    /**
     * Replacing the intent with an empty one stops onResume from handling the old action again.
     */
    private fun clearIntent(activity: ActiveCallActivity) {
        activity.intent = Intent()
    }


    /**
     * Acts only when the interaction's state is inactive. If nothing is tracked or queued, the
     * screen is torn down. If the call is still tracked, it is removed, or deferred via
     * pendingCallSid while the caller's iterator still has entries, and its invite is dequeued and
     * the notification stopped. Otherwise the screen is redrawn.
     */
    private fun handleInactiveCall(
        sid: String,
        callData: CallData?,
        iterator: Iterator<Map.Entry<String, CallData?>>,
        settings: InteractionApi
    ) {
        val state = settings.interactedState
        if (state == "inactive") {
            val mgr = CallManager.getInstance()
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
                    // When the iterator has more entries, the removal is left for
                    // handleInteractionUpdate to do after its loop, so the map is not changed
                    // under that iteration.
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
                    // With one call left, the active call reference is dropped if it was the
                    // removed one, and the ringtone is replayed when the remaining record is
                    // ringing.
                    if (callsMap2?.size == 1) {
                        if (sid == mgr?.activeCall?.sid) {
                            PrefStore.setActiveCallCustomerName("")
                            mgr?.activeCall = null
                        }
                        val mgr2 = CallManager.getInstance()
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
                    val busy = mgr?.callsById?.isNotEmpty() == true
                    // The agent stays busy while any call is tracked.
                    setAgentBusy(busy)
                } else {
                    refreshCallState(null)
                }
            }
        }
    }

    /**
     * Handles a realtime interaction update for each tracked call. A matching CallerNid on a
     * queued invite goes to showTransferPrompt, an unanswered outbound call checks its answered
     * state, and held calls go to promptInteraction or its broadcast. While the activity is
     * destroyed, the other matches go to showTransferPrompt or are stored for flushCallUpdate.
     * Finally deferred removals run, and onNetworkChanged matches the update to the active call.
     */
    private fun handleInteractionUpdate(settings: InteractionInfo) {
        val mgr = CallManager.getInstance()
        val callsMap = mgr?.callsById
        val iterator = callsMap?.entries?.iterator()
        if (callsMap != null && iterator != null) {
            while (iterator.hasNext()) {
                val entry = iterator.next()
                val callSid = entry.key
                val callData: CallData? = entry.value
                val inv = callData?.callInvite
                if (callData != null && inv != null) {
                    val defaultId = getCustomParameter(inv, "CallerNid")
                    if (settings.networkId == defaultId) {
                        val mgr2 = CallManager.getInstance()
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
                // Example: with an ACTIVE call matching the update and the first tracked entry
                // ON_HOLD, the call-waiting prompt runs for the active call too.
                val show2 = (firstCall?.interactionId == settings.interactionId) && entry.value?.state == CallState.ACTIVE && callsMap.entries.first().value?.state == CallState.ON_HOLD
                if (showOnHold || show2) {
                    // A destroyed activity has no receivers registered, so the prompt runs
                    // directly instead of through the broadcast.
                    if (isDestroyed()) {
                        promptInteraction(callSid, settings.interactionId, entry.value)
                    } else {
                        val broadcastIntent = Intent().apply {
                            setAction("ACTION_UPDATE_CALL_WAITING_UI")
                            putExtra("ACTIVE_CALL_ID", callSid)
                            putExtra("INTERACTION_RID", settings.interactionId)
                            putExtra("CALL_DATA", entry.value as Serializable)
                        }
                        val applicationContext = applicationContext
                        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(broadcastIntent)
                    }
                } else if (isDestroyed()) {
                    if (entry.value?.interactionId == settings.interactionId) {
                        showTransferPrompt(callSid, settings.interactionId, entry.value, iterator)
                    } else {
                        val mgr3 = CallManager.getInstance()
                        // Stored so that flushCallUpdate in the next onCreate can replay it.
                        mgr3?.callSettings = settings
                    }
                }
            }
        }
        // A call whose removal was deferred while iterating is dropped now
        val pending = pendingCallSid
        if (pending != null) {
            val mgr4 = CallManager.getInstance()
            val callsMap4 = mgr4?.callsById
            callsMap4?.remove(pending)
        }
        onNetworkChanged(settings)
    }

    /**
     * Wires the keypad buttons to their digits: backButton through playButton send 0 to 8. The
     * settings, refresh and save buttons send 9, * and #, and titleView closes the keypad.
     */
    private fun setUpClickListeners() {
        Log.logTrace()
        val context = this
        binding?.includedLayout?.backButton?.setOnClickListener { view -> sendDtmfDigits("0") }
        binding?.includedLayout?.shareButton?.setOnClickListener { view -> sendDtmfDigits("1") }
        binding?.includedLayout?.menuButton?.setOnClickListener { view -> sendDtmfDigits("2") }
        binding?.includedLayout?.helpButton?.setOnClickListener { view -> sendDtmfDigits("3") }
        binding?.includedLayout?.forwardButton?.setOnClickListener { view -> sendDtmfDigits("4") }
        binding?.includedLayout?.rewindButton?.setOnClickListener { view -> sendDtmfDigits("5") }
        binding?.includedLayout?.editButton?.setOnClickListener { view -> sendDtmfDigits("6") }
        binding?.includedLayout?.deleteButton?.setOnClickListener { view -> sendDtmfDigits("7") }
        binding?.includedLayout?.playButton?.setOnClickListener { view -> sendDtmfDigits("8") }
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
     * Replays the update stored while the activity was destroyed, then clears it so it runs once.
     */
    private fun flushCallUpdate() {
        val mgr = CallManager.getInstance()
        val settings = mgr?.callSettings
        if (settings != null) {
            handleInteractionUpdate(settings)
        }
        mgr?.callSettings = null
    }

    /**
     * Handles ACTION_TRANSFER_CALL when a held call exists. With several calls and one active, the
     * active interaction is cold-transferred. With several and none active, the first record not
     * in the banner is resumed. With a single held call, that call is resumed.
     */
    private fun selectNextHeldCall() {
        val mgr = CallManager.getInstance()
        val callsMap = mgr?.callsById
        val size = if (callsMap != null) callsMap.size else 0
        val heldCallData = callsMap?.entries?.firstOrNull { it.value?.state == CallState.ON_HOLD }?.value
        if (callsMap != null && heldCallData != null) {
            if (size != 1) {
                val activeCallData = callsMap.entries.firstOrNull { it.value?.state == CallState.ACTIVE }?.value
                if (activeCallData != null) {
                    PrefStore.setTransferInteractionId(activeCallData.interactionId)
                    handleColdStart()
                } else {
                    val nonBannerCall = callsMap.entries.firstOrNull { it.value?.isDisplayedInHoldBanner == false }?.value
                    activeCallRecord = nonBannerCall
                    PrefStore.setTransferInteractionId(nonBannerCall?.interactionId)
                    resumeHeldCall()
                }
            } else {
                activeCallRecord = heldCallData
                PrefStore.setTransferInteractionId(heldCallData.interactionId)
                resumeHeldCall()
            }
        }
    }

    /**
     * Chains the company lookup into the call lookup for the intent's companyId; both results are
     * discarded.
     */
    private fun fetchCompanyCalls() {
        Log.logTrace()
        val preferredId = PrefStore.getCurrentPreferredCompanyId()
        InteractionApi.fetchById(companyId, preferredId, { _ ->
            InteractionApi.fetchCall(companyId, preferredId, { _ -> }, {})
        }, {})
    }

    /**
     * callAnswered makes finishCall open the details screen after endCall.
     */
    private fun markCallAnswered() {
        Log.logTrace()
        callAnswered = true
        endCall()
    }

    /**
     * Posts the unhold for the interaction and settles the UI on success. When callReady, the
     * extra leg is disconnected and the saved call restored. When no answer was requested, the
     * ready state is shown; otherwise markCallAnswered ends the call. The controls are re-enabled
     * on success and on failure.
     */
    private fun connectCall(accountId: String, interactionId: String, call: Call? = null) {
        ApiRequests.post(
            UrlBuilder.unholdUrl(accountId, interactionId),
            JsonObject(), { _ ->
                if (callReady) {
                    if (call != null) {
                        val mgr = CallManager.getInstance()
                        mgr?.muted = true
                        // muted is set first so that the disconnect of this leg is not treated as
                        // a hang-up.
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
                answerRequested = false
                // A transfer target chosen while the call was held is carried out now that it is
                // connected.
                if (PrefStore.getTransferTarget() != null) {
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

    /**
     * Bound to skipButton; marks the call answered and ends it, which leads finishCall to open the
     * details screen.
     */
    private fun createAnswerClickListener(): View.OnClickListener {
        Log.logTrace()
        return View.OnClickListener { view ->
            markCallAnswered()
        }
    }

    /**
     * Holds the current call, then answers the ringing one. The record is the active call's, or
     * the first tracked one. On success showReconnectingState banners it and calls
     * acceptIncomingCall; failures go to the error handler.
     */
    private fun holdAndAccept() {
        Pendo.track("CWHoldAndAcceptTapped", null)
        val mgr = CallManager.getInstance()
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
        val accountId = if (callData != null && inv != null) getCustomParameter(inv, "CompanyMid") else null
        val finalAccountId = accountId ?: PrefStore.getCurrentPreferredCompanyId() ?: ""
        val interactionId = callData?.interactionId ?: ""
        mgr?.muted = true
        holdAndAcceptPending = false
        val heldCall = callData
        val activity = this
        ApiRequests.post(
            UrlBuilder.detachedHoldUrl(finalAccountId, interactionId),
            JsonObject(), { response ->
                showReconnectingState(heldCall, activity, response)
            }, { response, code ->
                handleCallNotification(response, code)
            }
        )
    }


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

    private fun unregisterCallReceiver() {
        Log.logTrace()
        // Unregisters only while the speakerphone flag shows the receiver is registered, then
        // clears the flag so the next registerIncomingCallReceiver registers again.
        CallManager.peekInstance()?.run {
            if (speakerphone) {
                LocalBroadcastManager.getInstance(this@ActiveCallActivity)
                    .unregisterReceiver(callStateReceiver!!)
                speakerphone = false
            }
        }
    }

    /**
     * Resets the manager and PrefStore after the last call. The active call is dropped each time;
     * the pending invite, recent SIDs and AudioSwitch are cleared only when no call is tracked.
     * ActiveCallTo becomes "", which lets placeOutboundCall dial again.
     */
    private fun clearCallState() {
        Log.logTrace()
        resetCallTimer()

        CallManager.peekInstance()?.run {
            activeCall = null

            if (callsById.isEmpty()) {
                pendingInvite = null
            }

            if (callsById.isEmpty() && pendingInvites.isEmpty()) {
                recentCallSids.clear()
            }

            if (callsById.isEmpty()) {
                audioSwitch?.deactivate()
                // Nulling the AudioSwitch makes setupAudioRouting build a new one on the next
                // launch.
                audioSwitch = null
            }
        }
        PrefStore.setTransferInteractionId("")
        PrefStore.setTransferTarget(null)
        PrefStore.setActiveCallTo("")
        PrefStore.setActiveCallNetworkId("")
        PrefStore.setActiveCallCompanyId("")
        PrefStore.setActiveCallCustomerName("")
        PrefStore.setActiveCallSource("")
        PrefStore.setActiveCallFromName("")

    }

    /**
     * Unsubscribes every realtime channel except the preferred company's. The shared channel
     * reference is cleared when its name is channel- followed by the dropped key.
     */
    private  fun unsubscribeStaleChannels() {
        Log.logTrace()
        val channel = PeopleInteractionChannel.getInstance()
        val subscribed_channels = channel.subscribedChannels
        for ((key, value) in subscribed_channels) {
            if (key == PrefStore.getPreferredCompanyMid(PrefStore.getPreferredAgencyId())) {
                continue
            }
            Log.logError("unsubscribing to: $value")
            RealtimeClient.getInstance().channelClient.unsubscribe(value);
            channel.subscribedChannels.remove(key)
            if (channel.channel?.name == "channel-%s".format(key)) {
                channel.channel = null
            }
        }
    }

    /**
     * Hides the keypad and shows the caller info again.
     */
    private fun resetCallControls() {
        Log.logTrace()
        callActive = false
        binding?.infoLayout?.visibility = View.VISIBLE
        binding?.includedLayout?.contentLayout?.visibility = View.INVISIBLE
    }

    /**
     * Puts the record's interaction on hold. Without an interaction id, it first loads one through
     * handleCallsInState(ACTIVE), which calls back here. On success the record becomes ON_HOLD,
     * the hold banner is shown, the hold button is disabled and relabelled, and the views redrawn;
     * failure re-enables the controls.
     */
    private fun dialCall(callData: CallData?) {
        val companyId = callData?.callInvite?.let { getCustomParameter(it, "CompanyMid") }
            ?: PrefStore.getCurrentPreferredCompanyId() ?: ""

        val callId = callData?.interactionId ?: ""

        if (TextUtils.isEmpty(callId) && !holdAndAcceptPending) {
            holdAndAcceptPending = true
            handleCallsInState(CallState.ACTIVE)
            return
        }

        // muted marks the coming disconnect of this leg as on purpose for
        // handleCallDisconnectedIntent.
        CallManager.peekInstance()?.muted = true

        ApiRequests.post(
            UrlBuilder.detachedHoldUrl(companyId, callId),
            JsonObject(),
            { _ ->
                callData?.state = CallState.ON_HOLD
                binding?.group?.visibility = View.VISIBLE
                binding?.muteButton?.isEnabled = false
                binding?.volumeText?.text = getString(R.string.S1)
                updateHoldState()
                refreshCallControls()
            },
            { response, code -> onSendFailed(this, response, code) }
        )
    }

    /**
     * Redraws the ongoing-call screen. Outbound calls show the dialled number and the caller ID
     * name; inbound calls show the record's name and source, falling back to the saved values.
     */
    private fun updateCallDisplay(manager: CallManager, call: Call?) {
        showOngoingCallControls()
        updateMuteIcon(call)
        updateSpeakerIcon()
        showAvatar()
        updateCallViews()

        if (hasNoPendingInvite()) {
            val activeCallTo = PrefStore.getActiveCallTo()
            val formattedTo = PhoneFormatter.formatForDisplay(activeCallTo)

            binding?.infoOne?.text = resources.getString(R.string.c1)
            binding?.infoTwo?.text = PrefStore.getActiveCallFromName()
            binding?.labelThree?.text = if (PrefStore.getActiveCallCustomerName() != "") PrefStore.getActiveCallCustomerName() else formattedTo
        } else {
            var labelThreeText = getCallerName()
            var labelTwoText = resources.getString(R.string.f)
            binding?.infoOne?.text = resources.getString(R.string.t1)
            val currentCallSid = manager.activeCall?.sid
            val activeCall: CallData? = if (currentCallSid != null) {
                manager.callsById[currentCallSid]
            }else { null }
            val incomingPhone: String? = activeCall?.phoneNumberText
            if (activeCall == null || incomingPhone == null) {
                if (PrefStore.getActiveCallCustomerName() != "") {
                    labelThreeText = PrefStore.getActiveCallCustomerName()
                }
            } else {
                labelThreeText = incomingPhone
            }

            var isFromIncomingNotification =
                getIntent().getBooleanExtra("IS_FROM_INCOMING_CALL_NOTIFICATION", false)
            // When the screen was opened by ACTION_ACCEPT from the incoming-call notification,
            // acceptInvite's callInitiated is true, so acceptIncomingInvite does not accept again.
            var userAccepted = getIntent().action == "ACTION_ACCEPT"

            // With no customer name saved, the lookup is started. A record without an invite sends
            // acceptInvite down its no-invite branch, which accepts the pending invite.
            if(PrefStore.getActiveCallCustomerName() == ""){
                acceptInvite(activeCall?.callInvite, userAccepted && isFromIncomingNotification)
            }

            binding?.labelThree?.text = labelThreeText

            val activeCallSource = activeCall?.sourceText
            if (activeCallSource == null) {
                if (PrefStore.getActiveCallSource() != "") {
                    labelTwoText = PrefStore.getActiveCallSource()
                }
            } else {
                labelTwoText = activeCallSource
            }

            binding?.infoTwo?.text = labelTwoText
        }
    }

    /**
     * Accepts the ringing call after hold-and-accept has held the other. With more than one
     * tracked call, the first ringing record's invite is taken and dequeued; otherwise
     * pendingInvite is used. A record without an interaction id goes through acceptInvite's
     * lookup. One with an id is marked ACTIVE and accepted directly.
     */
    private fun acceptIncomingCall(){
        stopService(Intent(this, IncomingCallNotificationService::class.java))
        val notificationManagerCompat = NotificationManagerCompat.from(this.applicationContext)
        val queue = LCApp.getCallIdQueue()
        // Every queued incoming-call notification id is cancelled.
        while(!queue.isNullOrEmpty()){
            LCApp.pollCallId()?.let {
                notificationManagerCompat.cancel(it)
            }
        }
        val manager = CallManager.peekInstance()

        // If more than one call is tracked, accept the first one still ringing.
        var otherCallData: CallData? = null
        var acceptedCallInvite: CallInvite? = null
        if((manager?.callsById?.size ?: 0) > 1){
            otherCallData = manager?.callsById?.entries?.firstOrNull { it.value?.state == CallState.INCOMING }?.value
            acceptedCallInvite = otherCallData?.callInvite
        }

        manager?.pendingInvites.let{
            it?.remove(acceptedCallInvite)
        }

        if(acceptedCallInvite == null){
            acceptedCallInvite = manager?.pendingInvite
        }

        RingerManager.stopPlayback(true)
        volumeControlStream = AudioManager.STREAM_VOICE_CALL

        connectClient()

        if(otherCallData?.interactionId == null) {
            acceptInvite(acceptedCallInvite)
        }else {
            PrefStore.setTransferInteractionId(otherCallData.interactionId)
            if (acceptedCallInvite != null) {
                manager?.callsById?.get(acceptedCallInvite.callSid)?.state = CallState.ACTIVE
            }
            acceptedCallInvite?.accept(this, callListener)
            clearPendingInvite(acceptedCallInvite)
            PrefStore.setQueueTaskSid(acceptedCallInvite?.let { getCustomParameter(it, "QueueTaskSid") })
            notificationManager?.cancel(notificationId)
        }
    }

    /**
     * Clears the transfer interaction id when it no longer matches the current call's interaction,
     * then dims the share button until showAvatar enables it again.
     */
    private fun syncCallState() {
        Log.logTrace()
        val manager = CallManager.peekInstance()

        val callId = manager?.callsById?.get(manager.currentCallSid())?.interactionId
        if (PrefStore.getTransferInteractionId() != callId) {
            PrefStore.setTransferInteractionId("")
        }

        dimActionButtons()
    }

    /**
     * Replays recent realtime messages through onNetworkChanged, but only while no customer name
     * is saved for the call.
     */
    private fun processQueuedEvents() {
        Log.logTrace()
        if (hasActiveCallNetwork()) {
            return
        }

        PeopleInteractionChannel.getInstance().recentMessages.forEach { message ->
            message?.let { onNetworkChanged(it) }
        }
    }


    /**
     * Accepts the ringing invite. With more than one tracked call, callReady picks between
     * end-and-accept and accept-while-held. Queued invites are then replayed after one second with
     * call waiting on; without it, extras are rejected.
     */
    private fun acceptCallInvite() {
        var callManager = CallManager.getInstance()
        var activeCall = callManager?.activeCall
        var pendingInvite = callManager?.findInviteByState(CallState.INCOMING) ?: callManager?.pendingInvite
        var appState = (callManager?.callsById ?: emptyMap<String, CallData>()).size

        if (appState > 1) {
            var activeRecord = callManager?.callsById?.get(activeCall?.sid)
            var waitingInvite = callManager?.findInviteByState(CallState.ON_HOLD) != null

            // Example: A is ACTIVE and B rings. The active record is not ON_HOLD and both the call
            // and its record exist, so callReady is false and A is ended. If A were ON_HOLD,
            // callReady would be true and A is resumed after B connects.
            callReady = if (activeRecord?.state != CallState.ON_HOLD &&
                ((activeCall != null && activeRecord != null) || !waitingInvite)
            ) {
                false
            } else {
                true
            }

            if (!callReady &&
                activeCall != null &&
                callManager != null
            ) {
                // B is loaded as ACTIVE, A is disconnected with muted set so its disconnect keeps
                // the session, and A's record is removed.
                dialOutboundInteractions(false)
                callManager.muted = true
                activeCall.disconnect()
                callManager.callsById.remove(callManager.currentCallSid())
            }

            Pendo.track("CWEndAndAcceptTapped", null)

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
        // notificationManager is set in onCreate; the !! throws if this runs before that.
        notificationManager!!.cancel(notificationId)
        updateActiveCallTimestamp()

        // Only the first queued invite with the accepted SID is removed.
        val invitesToRemove = callManager
            ?.pendingInvites
            ?.filterTo(ArrayList()) { invite -> invite?.callSid == pendingInvite?.callSid }

        val removeFirst = invitesToRemove?.firstOrNull()

        if (removeFirst != null) {
            callManager?.pendingInvites?.remove(removeFirst)
        }

        if (callManager != null && callManager.pendingInvites.isNotEmpty()) {
            if (PrefStore.isCallWaitingEnabled()) {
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
                    val appState2 = callsMap?.size ?: 0
                    if (appState2 > 1) {
                        callsMap?.entries?.last()?.let { lastEntry ->
                            Pendo.track("CWSimultaneousCalls", null)
                            lastEntry.value?.callInvite?.reject(applicationContext)
                            callsMap?.remove(lastEntry.key)
                            callManager.pendingInvites = callManager.pendingInvites.filter { invite ->
                                invite?.callSid != lastEntry.key
                            }.toMutableList()
                        }
                    } else {
                        break
                    }
                }

                CallManager.getInstance()?.apply {
                    this.pendingInvite =
                        callsMap?.entries?.lastOrNull()?.value?.callInvite
                }

                val inviteUpdateIntent =
                    Intent("ACTION_UPDATE_INVITE_MAP")

                LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(inviteUpdateIntent)
            }
        }
    }

    /**
     * 102 of 255 is 40% opacity, matching the 0.4 alpha on the label.
     */
    private fun dimActionButtons() {
        binding?.shareButton?.imageAlpha = 102
        binding?.shareText?.alpha = 0.4f
        avatarShown = false
    }

    /**
     * Looks up the person for the saved network and company ids. It runs only while no customer
     * name or transfer interaction id is known and no lookup holds the lock.
     */
    private fun retrieveInviteInfo() {
        Log.logTrace()
        var networkId = PrefStore.getActiveCallNetworkId()
        var companyId = PrefStore.getActiveCallCompanyId()
        if (!hasActiveCallNetwork() &&
            networkId != "" &&
            companyId != "" &&
            requestLock != true &&
            PrefStore.getTransferInteractionId() == ""
        ) {
            requestLock = true
            ApiRequests.get(
                UrlBuilder.personByNetworkIdUrl(companyId, networkId),
                { json -> onInviteAccepted(this, companyId, json) },
                { json, code -> onInviteError(this, json, code) }
            )
        }
    }

    /**
     * Disables and dims the hold button and its label (102/255, 0.4 alpha).
     */
    private fun disableSecondaryButtons() {
        binding?.muteButton?.isEnabled = false
        binding?.volumeText?.isEnabled = false
        binding?.muteButton?.imageAlpha = 102
        binding?.volumeText?.alpha = 0.4f
    }

    /**
     * True when the call on screen was placed from this app, so its record has no invite. Without
     * a record for the active call, an empty map counts as outbound only when a call is active and
     * nothing is pending; otherwise the first record decides.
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

    /**
     * Disables and dims the speaker (stopButton) and mute (rewindButton) controls and their
     * labels.
     */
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
     * True when the app process is at least STARTED, that is, visible.
     */
    private fun isProcessResumed(): Boolean {
        Log.logTrace()
        return ProcessLifecycleOwner.get()
            .lifecycle
            .currentState
            .isAtLeast(Lifecycle.State.STARTED)
    }

    /**
     * Without an active call, audio tracking stops and the screen is torn down at once; otherwise
     * the end sound is played with a CallEndListener for this call.
     */
    private fun endCall() {
        Log.logTrace()
        contactInfo = null
        val callManager = CallManager.getInstance()

        if (callManager?.activeCall == null) {
            CallManager.getInstance()?.audioSwitch?.stop()
            cleanUpCallState()
        } else {
            RingerManager.playSound(
                CallEndListener(callManager, this)
            )
        }
    }

    /**
     * A non-empty saved customer name means the caller is already identified; lookups and replays
     * check this to stop early.
     */
    private fun hasActiveCallNetwork(): Boolean {
        Log.logTrace()
        return PrefStore.getActiveCallCustomerName() != ""
    }

    /**
     * Matches a realtime update to this call by network id, case-insensitively, against the active
     * call SID or the saved network id. On a match, before the caller is identified, the
     * interaction id is saved and selectCompany loads it.
     */
    private fun onNetworkChanged(interactionInfo: InteractionInfo) {

        Log.logTrace()
        var callManager = CallManager.getInstance()
        var preferredAgencyId = PrefStore.getPreferredAgencyId()
        // Example: networkId "AB12" and saved network id "ab12" both lower-case to "ab12" and
        // match.
        var networkId = interactionInfo.networkId.lowercase(Locale.getDefault())
        val activeCall = callManager!!.activeCall
        var sid = (activeCall?.sid ?: "").lowercase(Locale.getDefault())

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

    /**
     * Re-enables the two accept controls.
     */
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

    /**
     * Picks the redraw when several calls are tracked. It looks at only the first two entries.
     */
    private fun handleCallStateChange(callManager: CallManager, call: Call) {
        var requestMap = callManager.callsById.entries.toList()
        var getAppState = requestMap.getOrNull(0)?.value?.state
        var str = requestMap.getOrNull(1)?.value?.state

        // An incoming call in either of the first two slots takes priority
        if (getAppState == CallState.INCOMING || str == CallState.INCOMING) {
            dialOutboundInteractions(true)
        } else if (str != null) {
            updateCallDisplay(callManager, call)
        }
    }


    /**
     * Bound to recordButton; swaps the active and held calls.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onMergeClick(view: View) {
        swapActiveCall()
    }

    /**
     * Bound to shareButton; opens the transfer list.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onCancelClick(view: View) {
        openTransferList()
    }

    /**
     * Bound to recordText; swaps like recordButton.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onDeclineClick(view: View) {
        swapActiveCall()
    }

    /**
     * Closes the screen, removing the task when this is its root. After an answered call not
     * opened from the lock screen, it also opens the details screen with the stored UI state and
     * resets that state.
     */
    private fun finishCall() {
        if (PrefStore.isFromLockScreen() || !callAnswered) {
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
            IntentNavigator.launchDetails(detailsIntentData, this)
            callManager?.uiState = DetailsIntentData()
        }
        callAnswered = false
    }

    /**
     * The share button becomes fully opaque and usable only once a transfer interaction id is
     * saved.
     */
    private fun showAvatar() {
        Log.logTrace()
        if (PrefStore.getTransferInteractionId() != "") {
            binding?.shareButton?.imageAlpha = 255
            binding?.shareText?.alpha = 1.0f
            avatarShown = true
        }
    }


    private fun isSpeakerphoneSelected(): Boolean {
        Log.logTrace()
        val audioSwitch = CallManager.getInstance()?.audioSwitch
        val selectedAudioDevice = audioSwitch?.selectedAudioDevice
        return selectedAudioDevice is AudioDevice.Speakerphone
    }

    /**
     * Closes the list screen, passing the outbound number.
     */
    private fun broadcastFinishList() {
        val intent = Intent().apply {
            action = "ACTION_FINISH_LIST_ACTIVITY"
            putExtra("OUTBOUND_NUMBER", outboundNumber)
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * Bound to titleText; accepts the ringing call.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onAnswerClick2(view: View) {
        acceptIncomingCall2()
    }

    /**
     * The mute state is drawn on rewindButton.
     */
    private fun updateMuteIcon(call: Call?) {
        Log.logTrace()
        if (call?.isMuted == true) {
            binding?.rewindButton?.setImageResource(R.drawable.ic_muted)
        } else {
            binding?.rewindButton?.setImageResource(R.drawable.ic_unmuted)
        }
    }

    /**
     * With an AudioSwitch already present, only an ACTION_INCOMING_CALL intent is handled.
     * Otherwise it creates one, saves the current volume stream, switches to the call stream and
     * starts device tracking.
     */
    private fun setupAudioRouting() {
        Log.logTrace()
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

    /**
     * Shows placeholders in every caller label and hides the keypad until the lookups fill them.
     */
    private fun updateCallerLabels() {
        Log.logTrace()
        resetCallControls()
        binding?.labelThree?.text = getString(R.string.caller_label_default)
        binding?.infoOne?.text = getString(R.string.caller_label_default)
        binding?.infoTwo?.text = getString(R.string.caller_label_default)
        binding?.includedLayout?.subtitleView?.text = getString(R.string.caller_label_default)
    }

    /**
     * Makes the hold button and its label usable and fully opaque.
     */
    private fun enableCallControls() {
        binding?.muteButton?.isEnabled = true
        binding?.volumeText?.isEnabled = true
        binding?.muteButton?.imageAlpha = 255
        binding?.volumeText?.alpha = 1.0f
    }

    /**
     * Bound to closeButton; accepts the ringing call.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onAcceptClick(view: View) {
        acceptIncomingCall2()
    }

    /**
     * The pending contact triple (interaction id, customer name, source) is copied into
     * PrefStore once and then cleared.
     */
    private fun acceptIncomingCall2() {
        Log.logTrace()
        val info = contactInfo
        if (info != null) {
            PrefStore.setTransferInteractionId(info.first)
            PrefStore.setActiveCallCustomerName(info.second)
            PrefStore.setActiveCallSource(info.third)
        }
        contactInfo = null
        val callManager = CallManager.getInstance()
        val callSize = callManager?.callsById?.size ?: 0
        // With more than one tracked call, the button is Hold & Answer (updateCallControls): the
        // active call is held and the ringing one accepted. Either way the invite goes through
        // IncomingCallNotificationService, which dequeues it and hands it back to this activity.
        if (callSize > 1) {
            // Returns without changes when nothing is ringing, so the accept buttons stay enabled.
            val invite = callManager?.findInviteByState(CallState.INCOMING) ?: return
            // The accept buttons are disabled so that a second tap cannot start the service again;
            // createIncomingCallUI re-enables them.
            binding?.closeButton?.isEnabled = false
            binding?.titleText?.isEnabled = false
            val intent = Intent(applicationContext, IncomingCallNotificationService::class.java).apply {
                action = "ACTION_HOLD_AND_ACCEPT"
                putExtra("INCOMING_CALL_INVITE", invite)
                putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId)
            }
            startService(intent)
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

    /**
     * Routes realtime interaction events to handleInteractionUpdate and subscribes to the current
     * preferred company. Each onCreate replaces the listener.
     */
    private fun observePeopleInteracting() {
        Log.logTrace()
        val companyMid = PrefStore.getCurrentPreferredCompanyMid()
        val channel = PeopleInteractionChannel.getInstance()
        channel.messageListener = InteractionMessageListener { event ->
            handleInteractionUpdate(event)
        }
        channel.subscribe(companyMid)
    }

    /**
     * Enables and brightens the speaker and mute controls and redraws the mute icon for the active
     * call.
     */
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

    /**
     * Bound to shareText; opens the transfer list.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onHangupClick2(view: View) {
        openTransferList()
    }

    // The speaker button and its label both switch the speakerphone; its icon is set in
    // updateSpeakerIcon.
    private fun onHangupClick(view: View) = toggleSpeaker()

    private fun onHangupTap(view: View) = toggleSpeaker()

    /**
     * forwardButton and forwardText both end the call.
     */
    private fun onEndCallClick(view: View) = endCall()

    private fun onEndCallTap(view: View) = endCall()

    // The keypad button and its label both show or hide the dial pad.
    private fun onMuteClick2(view: View) = updateCallControls2()

    private fun onMuteTap(view: View) = updateCallControls2()

    /**
     * Enables the mute and speaker controls while a call is connected, and disables them once no
     * call is left.
     */
    internal fun setMuteState(enabled: Boolean) {
        if (enabled) {
            enableHoldControls()
        } else {
            disableAllCallButtons()
        }
    }

    /**
     * Shows the calls on hold in the hold banner once a hold request succeeds.
     */
    private fun updateHoldState() {
        updateCallViews()
    }

    /**
     * Enables or disables the transfer and hold controls for the call now shown.
     */
    private fun refreshCallControls() {
        updateCallState()
    }

    /**
     * Sets the mute state explicitly instead of flipping it, and redraws the icon.
     */
    private fun setMuted(muted: Boolean) {
        CallManager.getInstance()?.activeCall?.let { call ->
            call.mute(muted)
            updateMuteIcon(call)
        }
    }

    /**
     * Marks the root as unmasked for FullStory session capture and masks the views with caller
     * name, timer, source, keypad digits and held caller name.
     */
    private fun maskSensitiveViews() {
        FS.addClass(binding?.root, "fs-unmask")
        FS.addClass(binding?.labelThree, "fs-mask")
        FS.addClass(binding?.timer, "fs-mask")
        FS.addClass(binding?.infoTwo, "fs-mask")
        FS.addClass(binding?.includedLayout?.subtitleView, "fs-mask")
        FS.addClass(binding?.labelTwo, "fs-mask")
    }

    /**
     * Checks whether a held or waiting call's interaction has ended. The company comes from the
     * record, then its invite, then the saved company, and the check returns when none is known.
     * Both callers pass the interaction id as the second argument.
     */
    private fun promptInteraction(activeCallSid: String, outboundCallerIdText: String, activeCallData: CallData?) {
        val customCompanyId = if (activeCallData?.companyId != null) {
            activeCallData.companyId
        } else if (activeCallData?.callInvite != null) {
            activeCallData.let { getCustomParameter(it.callInvite!!, "CompanyMid") } ?: PrefStore.getCompany()?.maskedId
        } else {
            PrefStore.getCompany()?.maskedId
        }

        if (customCompanyId == null) {
            return
        }
        InteractionApi.fetchInteractionWith(false, outboundCallerIdText, customCompanyId, "", { interactionInfo ->
            if (interactionInfo.interactedState == "inactive") {
                if (activeCallData?.state == CallState.ON_HOLD && activeCallData.isDisplayedInHoldBanner) {
                    showOnHoldBannerEnded(activeCallSid)
                } else {
                    showCallWaitingUi(activeCallSid, activeCallData)
                }
            }
        }, {})
    }

    /**
     * Asks whether an outbound call's interaction was answered and, if so, redraws the controls on
     * the main thread. It needs a non-blank company and interaction id.
     */
    private fun promptCompanySelection(activeCallData: CallData?) {
        var companyId = PrefStore.getPreferredAgencyId() ?: ""
        var preferredCompanyId = if (PrefStore.getActiveCallCompanyId() == "") {
            PrefStore.getPreferredCompanyId(companyId) ?: ""
        } else {
            PrefStore.getActiveCallCompanyId()
        }

        val interactionId = activeCallData?.interactionId
        if (preferredCompanyId != null && !preferredCompanyId.isBlank() && interactionId != null && !interactionId.isBlank()) {
            InteractionApi.fetchInteraction(
                false,
                interactionId,
                preferredCompanyId,
                { interactionInfo ->
                    activeCallData?.isAnswered = interactionInfo.callInfo?.answered ?: false
                    if (activeCallData?.isAnswered == true) {
                        lifecycleScope.launch(Dispatchers.Main) {
                            updateCallState()
                            // A call ringing meanwhile is offered as hold and answer.
                            updateOutboundCallData()
                        }
                    }
                },
                {}
            )
        }
    }

    /**
     * Enables or disables the hold control for the call on screen. No interaction id disables it,
     * and no caller ID text enables it. With caller ID text, it is enabled only once the call is
     * marked answered. Without a record for the active call, the first record outside the hold
     * banner is judged the same way.
     */
    private fun updateCallState() {
        val callManager = CallManager.getInstance() ?: return
        val activeCallSid = callManager.activeCall?.sid
        if (activeCallSid == null) {
            return
        }
        var activeCallData: CallData? = callManager.callsById[activeCallSid]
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
            val entry = callManager.callsById.entries.firstOrNull {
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

    /**
     * The speaker state is drawn on stopButton.
     */
    private fun updateSpeakerIcon() {
        Log.logTrace()
        if (isSpeakerphoneSelected()) {
            binding?.stopButton?.setImageResource(R.drawable.ic_speaker_on)
        } else {
            binding?.stopButton?.setImageResource(R.drawable.ic_speaker_off)
        }
    }

    /**
     * Loads the interaction for the saved transfer id and writes it into the ringing call's
     * record, or else the active call's. It runs only while the caller is unidentified and an id
     * is saved.
     */
    private fun selectCompany(companyId: String) {
        Log.logTrace()
        if (hasActiveCallNetwork() || PrefStore.getTransferInteractionId() == "") {
            return
        }
        InteractionApi.fetchInteraction(false, PrefStore.getTransferInteractionId(), companyId, { interactionInfo ->
            val callManager = CallManager.getInstance()
            val invite = callManager?.findInviteByState(CallState.INCOMING)
            val inviteCallSid = invite?.callSid

            // The incoming call's entry is updated first; otherwise the active call's entry.
            var callUpdated = false
            if (callManager != null && inviteCallSid != null) {
                val activeCallData = callManager.callsById[inviteCallSid]
                if (activeCallData != null) {
                    var phoneNumber: String? = null
                    var customerId: String? = null
                    // A record without an invite keeps the saved caller ID name and no source; a
                    // record with one gets the interaction's source and enables the controls.
                    if (activeCallData.callInvite == null) {
                        phoneNumber = PrefStore.getActiveCallFromName()
                    } else {
                        customerId = interactionInfo.source
                        enableCallControls()
                    }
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
                    callManager.callsById[inviteCallSid] = updatedCallData
                    callUpdated = true
                }
            }
            if (!callUpdated) {
                val activeCall = callManager?.activeCall
                val activeCallSid = activeCall?.sid

                if (callManager != null && activeCallSid != null) {
                    val existingCallData = callManager.callsById[activeCallSid]
                    val existingInvite = existingCallData?.callInvite
                    var phoneNumber: String? = null
                    var customerId: String? = null
                    if (existingInvite == null) {
                        phoneNumber = PrefStore.getActiveCallFromName()
                    } else {
                        customerId = interactionInfo.source
                        enableCallControls()
                    }
                    val isHeldUp = existingCallData?.isDisplayedInHoldBanner ?: false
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
                    callManager.callsById[activeCallSid] = updatedCallData
                }
            }

            // Saving a non-empty customer name makes hasActiveCallNetwork true, which stops
            // further lookups and replays.
            PrefStore.setActiveCallCustomerName(interactionInfo.formattedCustomerName)
            PrefStore.setActiveCallSource(interactionInfo.source)
            PrefStore.setActiveCallNetworkId(interactionInfo.networkId)
            startActiveCallNotification()
            refreshCallState(null)
        }, {})
    }

    /**
     * Must run before registerIncomingCallReceiver, which dereferences callStateReceiver with !!.
     */
    private fun initCallStateReceiver() {
        Log.logTrace()
        callStateReceiver = IncomingCallReceiver()
        registerIncomingCallReceiver()
    }


    /**
     * The numbers are Android visibility constants: 0 VISIBLE, 4 INVISIBLE, 8 GONE.
     */
    private fun showOngoingCallControls() {
        Log.logTrace()
        this.binding?.infoLayout?.setVisibility(0)
        this.binding?.progressLayout?.setVisibility(4)
        this.binding?.timer?.setVisibility(0)
        this.binding?.subtitleText?.setVisibility(8)
        this.binding?.skipButton?.setEnabled(true)
        this.binding?.controlsLayout?.setVisibility(4)
        this.binding?.bodyLayout?.setVisibility(0)
    }


    /**
     * Central redraw. A ringing call with no active call gets the ringing layout. An active call
     * gets the held, multi-call or single-call display.
     */
    internal fun refreshCallState(call: Call?) {
        Log.logTrace()
        val callManager = CallManager.getInstance()
        val activeCall = callManager?.activeCall
        this.showAvatar()


        val nextIncomingCall =
            callManager?.callsById?.values?.firstOrNull { it?.state == CallState.INCOMING }

        // A ringing call is drawn only when there is no active call; once a call is active, it
        // takes precedence.
        if ((activeCall != null) || (nextIncomingCall == null)) {

            // Case: Active call ongoing or no incoming call
            if (activeCall == null) {
                // No active call and no incoming call, nothing to display here
                return
            }

            if (callManager!!.isOnHold()) {

                // Case: All calls on hold
                resetCallScreen()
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
            val invite = incomingCall.callInvite
            val callerNumber = PhoneFormatter.formatForDisplay(invite?.from)
            val fallbackSource = getString(R.string.unknown_source)

            binding?.infoOne?.text = getString(R.string.incoming_call_title)
            // Blank values fall back: source to the unknown-source string and name to the
            // formatted caller number.
            val source = incomingCall.sourceText ?: PrefStore.getActiveCallSource()
            binding?.infoTwo?.text = if (source.isNullOrBlank()) fallbackSource else source
            val customerName = incomingCall.phoneNumberText ?: PrefStore.getActiveCallCustomerName()
            binding?.labelThree?.text = if (customerName.isNullOrBlank()) callerNumber else customerName

            this.updateCallControls()
        }
    }


    /**
     * Tears the screen down in order: clear notifications, drop stale channels, reset state,
     * unregister the incoming receiver, reset the availability flag, close transfer screens and
     * finish. The event receiver is unregistered last.
     */
    private fun cleanUpCallState() {
        Log.logTrace()

            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent().setAction("ACTION_CLEAR_CALL_NOTIFICATIONS"))
            unsubscribeStaleChannels()
            this.clearCallState()
            this.unregisterCallReceiver()
            PrefStore.setHasSetAgentAsInitiallyAvailable(false)
            this.sendFinishTransferBroadcast()
            this.finishCall()

        this.callEventReceiver?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
        }
    }

    /**
     * When the first tracked call is ringing, the given call and its invite are dropped. Otherwise
     * the call is shown as ended with its controls disabled, and the rest is left to
     * showActiveCallEnded on the main thread.
     */
    private fun showCallWaitingUi(callId: String, callData: CallData?) {
        val callManager = CallManager.getInstance()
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
            binding?.muteButton?.isEnabled = false
            binding?.volumeText?.isEnabled = false
            binding?.shareButton?.isEnabled = false
            binding?.shareText?.isEnabled = false

            lifecycleScope.launch(Dispatchers.Main) {
                showActiveCallEnded(callManager, callId, call, this@ActiveCallActivity, callData)
            }
        }
    }

    /**
     * Handles the three actions registered in registerCallReceivers: disconnects, transfers of the
     * held call, and call-waiting checks.
     */
    private inner class CallEventReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "CALL_DISCONNECTED") {
                handleCallDisconnectedIntent(intent)
            }
            if (intent.action == "ACTION_TRANSFER_CALL") {
                selectNextHeldCall()
            }
            if (intent.action == "ACTION_UPDATE_CALL_WAITING_UI") {
                // A missing extra becomes an empty string, so promptInteraction always gets
                // non-null ids.
                val callId = intent.getStringExtra("ACTIVE_CALL_ID") ?: ""
                val interactionId = intent.getStringExtra("INTERACTION_RID") ?: ""
                val callData =
                    intent.getSerializableExtra("CALL_DATA") as? CallData
                promptInteraction(callId, interactionId, callData)

            }
        }
    }

    /**
     * Handles the pending intent once the permission is granted. intentHandled keeps the next
     * onResume from handling it again.
     */
    override fun onPermissionGranted() {
        Log.logTrace()

        handleIntent(intent)
        intentHandled = true
        callLoaded = true
    }


    /**
     * Sets the screen up in order. The layout is inflated before any view work. Buttons are wired
     * before receivers are registered. initCallStateReceiver runs before audio routing and the
     * realtime subscription. Updates and concurrent calls stored while destroyed are replayed
     * last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PlayerControlsBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        ToastHelper.setupToolbar(this)
        this.maskSensitiveViews()
        Log.logTrace()
        this.showOverLockScreen()

        binding?.shareButton?.imageAlpha = 102
        binding?.shareText?.alpha = 0.4f
        this.updateCallState()
        binding?.shareButton?.setOnClickListener(
            View.OnClickListener { view: View ->
                onCancelClick(
                    view
                )
            })
        binding?.shareText?.setOnClickListener(
            View.OnClickListener { view: View ->
                onHangupClick2(
                    view
                )
            })
        binding?.skipButton?.setOnClickListener(this.createAnswerClickListener())
        binding?.rewindButton?.setOnClickListener(
            View.OnClickListener { view: View ->
                onSpeakerClick(
                    view
                )
            })
        binding?.rewindText?.setOnClickListener(
            View.OnClickListener { view: View ->
                onKeypadClick(
                    view
                )
            })
        binding?.stopButton?.setOnClickListener(
            View.OnClickListener { view: View ->
                onHangupClick(
                    view
                )
            })
        binding?.stopText?.setOnClickListener(
            View.OnClickListener { view: View ->
                onHangupTap(
                    view
                )
            })
        binding?.forwardButton?.setOnClickListener(
            View.OnClickListener { view: View ->
                onEndCallClick(
                    view
                )
            })
        binding?.forwardText?.setOnClickListener(
            View.OnClickListener { view: View ->
                onEndCallTap(
                    view
                )
            })
        binding?.pauseButton?.setOnClickListener(
            View.OnClickListener { view: View ->
                onMuteClick2(
                    view
                )
            })
        binding?.durationText?.setOnClickListener(
            View.OnClickListener { view: View ->
                onMuteTap(
                    view
                )
            })
        binding?.recordButton?.setOnClickListener(
            View.OnClickListener { view: View ->
                onMergeClick(
                    view
                )
            })
        binding?.recordText?.setOnClickListener(
            View.OnClickListener { view: View ->
                onDeclineClick(
                    view
                )
            })
        binding?.closeButton?.setOnClickListener(
            View.OnClickListener { view: View ->
                onAcceptClick(
                    view
                )
            })
        binding?.titleText?.setOnClickListener(
            View.OnClickListener { view: View ->
                onAnswerClick2(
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
            View.OnClickListener { view: View ->
                onMuteClick(
                    view
                )
            })
        binding?.muteButton?.setOnClickListener(
            View.OnClickListener { view: View ->
                onPrimaryCallClick(
                    view
                )
            })
        binding?.volumeText?.setOnClickListener(
            View.OnClickListener { view: View ->
                onSecondaryCallClick(
                    view
                )
            })

        // Used by the accept paths to cancel the incoming-call notification by id.
        this.notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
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
        if (callManager?.muteState?.first == true) {
            callManager.muted = callManager.muteState!!.second
            this.handleIntent(intent)
            callManager.muteState = Pair(false, callManager.muted)
        }
    }


    /**
     * Forwards incoming, cancel, accept and hold-and-accept broadcasts to handleIntent. A
     * concurrent call is handled the same way unless the activity is destroyed; then only
     * muteState is stored for onCreate.
     */
    private inner class IncomingCallReceiver :
        BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Handle intent
            Log.logTrace()
            val action = intent.action
            if (action != null && (action == "ACTION_INCOMING_CALL" || action == "ACTION_CANCEL_CALL" || action == "ACTION_ACCEPT" || action == "ACTION_HOLD_AND_ACCEPT")) {
                handleIntent(intent)
            } else if (action == "ACTION_INCOMING_CONCURRENT_CALL") {
                if (this@ActiveCallActivity.isDestroyed) {
                    val callManager = CallManager.getInstance()
                    if (callManager != null) {
                        callManager.muteState = Pair(true, callManager.muted)
                    }
                } else {
                    handleIntent(intent)
                }
            }

        }

    }

    /**
     * Restores the volume stream saved in setupAudioRouting and stops the ringer if idle. A replay
     * of the ringtone is requested when the keypad flag is set.
     */
    override fun onDestroy() {
        Log.logTrace()
        this.setVolumeControlStream(this.callSlotCount)
        RingerManager.stopIfIdle()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stopCallReceiver)

        // Check if we need to replay audio when activity is destroyed
        if (this.isKeypadShown) {
            LocalBroadcastManager.getInstance(this)
                .sendBroadcast(Intent().setAction("ACTION_REPLAY_RINGING"))
            this.isKeypadShown = false

        }

        super.onDestroy()
    }

    /**
     * Only stores the new intent; onResume handles it.
     */
    override fun onNewIntent(intent: Intent) {
        Log.logTrace()
        super.onNewIntent(intent)
        Log.logIntentExtras(intent)
        // Update the activity's intent
        this.setIntent(intent)
    }

    /**
     * The timer is stopped here and rebuilt from the stored start time in onResume.
     */
    override fun onPause() {
        Log.logTrace()
        super.onPause()
        this.resetCallTimer()
    }

    /**
     * Forwards results to PermissionManager, which calls onPermissionGranted or
     * onPermissionDenied.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        Log.logTrace()
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.singleton
            ?.onRequestPermissionsResult(this, requestCode, arrayOf<String?>(*permissions), grantResults)
    }

    /**
     * Registers the incoming receiver if needed, resyncs the timer, and handles the listed intent
     * actions unless onPermissionGranted just did.
     */
    override fun onResume() {
        Log.logTrace()
        super.onResume()
        this.registerIncomingCallReceiver()
        this.updateActiveCallTimestamp()


        val intent = getIntent()
        val action = intent?.action
        // The intentHandled check stops onResume from handling an intent again right after
        // onPermissionGranted has handled it. The flag is reset at the end of onResume, so the
        // skip lasts for only one resume.
        if (intent != null && (action == "ACTION_SHOW_ANSWERED_CALL_UI" || action == "ACTION_CANCEL_CALL" || action == "ACTION_INCOMING_CONCURRENT_CALL" || action == "ACTION_INCOMING_CALL_NOTIFICATION" || action == "ACTION_ACCEPT" || action == "ACTION_HOLD_AND_ACCEPT")
            && !this.intentHandled
        ) {
            Log.logIntentExtras(intent)
            // Invite maps carried by the intent are merged into callsById, with intent entries
            // winning on equal keys. This is skipped for ACTION_SHOW_ANSWERED_CALL_UI.
            val hashMap = intent.getSerializableExtra("CALL_INVITE_MAP") as MutableMap<String, CallData?>?
            if (hashMap != null) {
                val callManager = CallManager.getInstance()
                if (callManager != null && action != "ACTION_SHOW_ANSWERED_CALL_UI") {
                    if (callManager.callsById != hashMap) {
                        val callManager2 = CallManager.getInstance()
                        if (callManager2 != null) {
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

    /**
     * Without the permission, the call is marked answered and ended.
     */
    override fun onPermissionDenied() {
        Log.logTrace()
        this.markCallAnswered()
    }


    /**
     * Helpers that take the activity as a parameter, used as response callbacks.
     */
    companion object {

        private fun doNothing() {}

        /**
         * Writes the person and interaction into the invite's record as ACTIVE, then accepts
         * unless callAnswered says it already was. Labels are updated only when callAnswered is
         * true. It saves the transfer and queue ids, cancels the notification and starts the
         * timer.
         */
        private fun acceptIncomingInvite(
            invite: CallInvite,
            capturedInvite: CallInvite,
            callAnswered: Boolean,
            activity: ActiveCallActivity,
            person: Contact,
            companyId: String,
            interaction: InteractionApi
        ) {
            val phoneNumber = invite.from
            val str = PhoneFormatter.formatForDisplay(phoneNumber)
            var sourceString: String?
            val str2 = if (interaction.formattedCustomerName != "") {
                interaction.formattedCustomerName
            } else {
                str
            }
            val preferenceManager = CallManager.peekInstance()
            var location: String? = null
            if (preferenceManager != null) {
                if (preferenceManager.callsById != null) {
                    val call = preferenceManager.callsById!![capturedInvite.callSid]
                    if (call != null) {
                        val invite1 = call.callInvite
                        // A record without an invite shows the saved caller ID name under the from
                        // label and has no source.
                        if (invite1 == null) {
                            location = PrefStore.getActiveCallFromName()
                            sourceString = null
                        } else {
                            val source2 = interaction.source
                            sourceString = if (source2 != "") {
                                source2
                            } else {
                                activity.resources.getString(R.string.default_call_source)
                            }
                            activity.enableCallControls()
                            location = null
                        }
                        if (callAnswered) {
                            PrefStore.setActiveCallCustomerName(str2)
                            activity.binding?.labelThree?.setText(str2)
                            if (sourceString != null) {
                                activity.binding?.infoOne?.setText(activity.getString(R.string.source_label))
                                activity.binding?.infoTwo?.setText(sourceString)
                            }
                            if (location != null) {
                                activity.binding?.infoOne?.setText(activity.getString(R.string.from_label))
                                activity.binding?.infoTwo?.setText(location)
                            }
                        }
                        val callSid = capturedInvite.callSid
                        val customerName = person.interactedRid
                        val callerName = str2
                        val source2 = sourceString

                        val callStatus = CallState.ACTIVE
                        val displayedInHoldBanner = call.isDisplayedInHoldBanner
                        val callDuration = call.callIdKey
                        val isConnected = call.isAnswered
                        val callCompanyId = companyId
                        val controlledFields = call.networkId
                        var utcStartTime: Long = call.startTime
                        preferenceManager.callsById[callSid] =
                            CallData(
                                call.callInvite,
                                customerName,
                                callerName,
                                source2,
                                callStatus,
                                displayedInHoldBanner,
                                controlledFields,
                                location,
                                utcStartTime,
                                callDuration,
                                isConnected,
                                callCompanyId
                            )
                    }
                }
            }
            PrefStore.setTransferInteractionId(interaction.interactionId)
            if (!callAnswered) {
                invite.accept(activity, activity.callListener)
            }
            PrefStore.setQueueTaskSid(activity.getCustomParameter(invite, "QueueTaskSid"))
            val notificationManager: NotificationManager? = activity.notificationManager
            if (notificationManager != null) {
                notificationManager.cancel(activity.notificationId)
            }

            activity.updateActiveCallTimestamp()

        }


        /**
         * Draws the error response through OverlayUtils.
         */
        private fun renderOverlay(item: JsonObject, index: Int) {
            OverlayUtils.render(item, index)
        }

        /**
         * Stops the ongoing-call notification service for the activity.
         */
        fun updateCallState(activity: ActiveCallActivity) {
            activity.stopCallNotificationService()
        }

        private fun renderOverlayBackup(item: JsonObject, index: Int) {
            OverlayUtils.render(item, index)
        }

        /**
         * Resyncs the timer for the active call.
         */
        fun refreshCallUi(activity: ActiveCallActivity) {
            activity.updateActiveCallTimestamp()
        }

        private fun noOp() {}

        /**
         * Runs after the swap's hold succeeds. The old active record goes ON_HOLD in the banner,
         * the first other tracked record becomes activeCallRecord, the labels and timer follow it,
         * and resumeHeldCall reconnects it. Example: A active, B held: A is bannered and B
         * rejoins.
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
            val calls =
                callManager.callsById.filterNot { (key, _) ->
                    key == callManager.activeCall?.sid
                }
            activity.activeCallRecord = calls.asIterable().firstOrNull()?.value
            activity.binding?.labelThree?.text = activity.activeCallRecord?.phoneNumberText?:""
            activity.syncCallTimer(activity.activeCallRecord?.callIdKey ?: activity.activeCallRecord?.callInvite?.callSid)
            if (activity.activeCallRecord?.sourceText == null && activity.activeCallRecord?.outboundCallerIdText != null) {
                activity.binding?.infoOne?.text = activity.resources.getString(R.string.outbound_caller_id_label)
                activity.binding?.infoTwo?.text = activity.activeCallRecord?.outboundCallerIdText
            } else {
                activity.binding?.infoOne?.text = activity.resources.getString(R.string.source_label)
                activity.binding?.infoTwo?.text = activity.activeCallRecord?.sourceText?:""
            }
            // Clearing the pending flag lets resumeHeldCall do one interaction lookup if the
            // record has no key.
            activity.activeCallRecord?.isDisplayedInHoldBanner = false
            activity.holdAndAcceptPending = false
            activity.resumeHeldCall()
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


        /**
         * Places the outbound call described by the activity's intent.
         *
         * @param activity Activity whose intent holds the call
         */
        private fun resumePendingIntent(activity: ActiveCallActivity) {
            activity.placeOutboundCall(activity.intent)
        }

        /**
         * Runs after hold-and-accept's hold succeeds. It banners the held call and accepts the
         * ringing one.
         */
        private fun showReconnectingState(
            callData: CallData?,
            activity: ActiveCallActivity,
            response: JsonObject
        ) {
            //Update the relevant callData's state:
            callData?.state = CallState.ON_HOLD
            //banner
            activity.binding?.labelTwo?.text = callData?.phoneNumberText ?: ""
            callData?.isDisplayedInHoldBanner = true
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
                response,
                code
            )
        }

        /**
         * Saves the person's interaction id, enables the share button and loads the interaction
         * for the company, then releases the lookup lock.
         */
        private fun onInviteAccepted(
            activity: ActiveCallActivity,
            s1: String?,
            json: JsonObject
        ) {
            var contact = Contact(json, null)
            PrefStore.setTransferInteractionId(contact.interactedRid)
            activity.showAvatar()
            activity.selectCompany(s1!!)
            activity.requestLock = false
        }

        /**
         * Releasing the lock lets the next retrieveInviteInfo try again.
         */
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

        /**
         * Bound to titleView; hides the keypad.
         */
        private fun onEndCallClicked(activity: ActiveCallActivity, view: View) {
            activity.resetCallControls()
        }

        /**
         * After a failed hold request, the controls are re-enabled.
         */
        private fun onSendFailed(
            activity: ActiveCallActivity,
            json: JsonObject,
            code: Int
        ) {
            ApiResults.handleError(json, code)
            activity.enableCallControls()
        }


        /**
         * Bound to playButton; declines the ringing call.
         */
        private fun onRejectButtonClick(activeCallActivity: ActiveCallActivity, view: View?) {
            activeCallActivity.onRejectClick()
        }
    }
}
