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
import calls.CallState
import calls.ErrorReporter
import app.calls.Log
import app.calls.PhoneFormatter
import app.calls.PrefStore
import app.calls.RingerManager
import app.calls.UrlBuilder
import com.renrelin.leadcenter.R
import com.twilio.voice.Call
import com.twilio.voice.CallInvite
import dagger.hilt.android.AndroidEntryPoint
import data.AppInfo
import app.calls2.CallData
import app.calls2.Contact
import app.calls2.InteractionApi
import app.ui.binding.PlayerControlsBinding
import app.navigation.CallActionListener
import viewmodels.TwilioTokenClient

@AndroidEntryPoint
class ActiveCallActivity : BaseActivity(), CallActionListener{

	private var callActive: Boolean = false
	private var localBroadcastManager: LocalBroadcastManager? = null
	private var isCallReady: Boolean = false
	private var binding: PlayerControlsBinding? = null
	private var notificationManager: NotificationManager? = null
	private var notificationId: Int = 0
	private val callListener: Call.Listener = createCallListener()
	private var outboundNumber: String = ""

	private var activeCall: Call? = null

	private val viewModel: TwilioTokenClient by viewModels()

	private var isRequestInFlight: Boolean = false

	private fun sendFinishTransferBroadcast() {
		val intent = Intent("FINISH_TRANSFER_TYPE_ACTIVITY")
		// This replaces the action given to the constructor, so receivers must filter on this
		// action string.
		intent.action = "ACTION_FINISH_TRANSFER_TYPE_ACTIVITY"
		intent.putExtra("OUTBOUND_NUMBER", outboundNumber)
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
	}


	private fun onMuteClick(view: View) = onRejectClick()

	private fun removeCallSession(callManager: CallManager, activeCallKey: String, message: String) {
		val callData = callManager.callsById[activeCallKey]
		// The entry is read before removal so its phone number text can still be compared, and
		// removed before choosing what to display so the ended call is never picked.
		callManager.callsById.remove(activeCallKey)

		// The stored customer name is cleared only when it belongs to the call being removed, so
		// another call's name survives.
		if (PrefStore.getActiveCallCustomerName() == callData?.getPhoneNumberText()) {
			PrefStore.setActiveCallCustomerName("")
		}

		// Update UI to show remaining calls
		val callToDisplay = callManager.callsById.entries.firstOrNull { it.value?.state == CallState.ACTIVE }?.value
			?: callManager.callsById.entries.lastOrNull { it.value?.isDisplayedInHoldBanner() != true }?.value

		// An ACTIVE call is preferred; otherwise the last call not shown in the hold banner is
		// displayed. With nothing left, the labels keep their old text.
		callToDisplay?.let {
			binding?.labelThree?.text = it.getPhoneNumberText() ?: PhoneFormatter.formatForDisplay(it.callInvite?.from)
			if(it.getSourceText() == null && it.getOutboundCallerIdText() == null) {
				binding?.infoTwo?.text = getString(R.string.V)
			}
			it.getSourceText()?.let { composerText ->
				binding?.infoOne?.text = getString(R.string.t1)
				binding?.infoTwo?.text = composerText
			}
			// Checked after the source, so when both are present the outbound caller ID wins the
			// info labels.
			it.getOutboundCallerIdText()?.let { composerText ->
				binding?.infoOne?.text = getString(R.string.c1)
				binding?.infoTwo?.text = composerText
			}
		}

		// While another call is on hold only the views reset; the notification, audio and busy
		// state stay up.
		if (callManager.isOnHold()) {
			resetCallViews()
		} else {
			stopCallNotificationService()
			CallManager.getInstance()?.audioSwitch?.deactivate()
			// Report the disconnect message unless the call was cancelled
			if (message.isNotEmpty() && !message.startsWith("Call Cancelled")) {
				ErrorReporter.recordException(Exception(message))
			}
			AppInfo.clearCallState()
			setAgentBusy(false)

			callManager.activeCall?.let {
					// The active call is cleared only once its sid has left the map, so a call
					// still tracked keeps its reference.
					if(callManager.callsById.containsKey(it.sid).not()){
						callManager.activeCall = null
					}

			}
			val incomingInviteEntry = mutableMapOf<String, CallData?>()

			callManager.callsById.entries.forEach { (sid, data) ->
				if (data?.state == CallState.INCOMING) incomingInviteEntry[sid] = data
			}
			// Incoming invites that arrived during the call get their ringing replayed once the
			// line is free.
			if (incomingInviteEntry.isNotEmpty()){
				LocalBroadcastManager.getInstance(this).sendBroadcast(Intent().setAction("ACTION_REPLAY_RINGING"))
			}
		}
	}
	private  var stopCallReceiver: BroadcastReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent) {
			Log.logTrace()
			// If an incoming call is waiting, ringing stops and its start time resets before
			// finishing; otherwise the active call is ended.
			if (intent.action == "ACTION_STOP_ACTIVE_CALL_NOTIFICATION"){
				val entry = CallManager.getInstance()?.callsById?.entries?.firstOrNull { it.value?.state == CallState.INCOMING }
				if (entry != null) {
					RingerManager.stopPlayback(false)
					RingerManager.onRingerStateChanged()
					entry.value?.setStartTime(0L)
					finishCall()
				}else {
					endCallAndFinish()
				}
			}
		}
	}

	private fun getCallerDisplayName(): String {
		Log.logTrace()
		// A stored non-empty customer name overrides the formatted number. The !! throws if
		// formatting yields null and no name is stored.
		return if (hasNoPendingInvite())
			PhoneFormatter.formatForDisplay(PrefStore.getActiveCallTo()).let {
				if(PrefStore.getActiveCallCustomerName() != "") PrefStore.getActiveCallCustomerName() else it
			}!!
		else
			CallManager.getInstance().let { callManager ->
				if (callManager?.activeCall?.from.toString().startsWith("client"))
					return callManager?.getDisplayName(this).toString()
				else
					PhoneFormatter.formatForDisplay(callManager?.activeCall?.from).let {
						if (PrefStore.getActiveCallCustomerName() != "")  PrefStore.getActiveCallCustomerName() else it
					}!!
			}

	}


	private fun onPrimaryCallClick(view: View) {
		toggleHold()
	}

	private fun updateCallControls() {
		Log.logTrace()

		val callManager = CallManager.getInstance()
		// Needs both more than one tracked call and an active call; two invites with none active
		// still show the single-call title.
		val hasMultipleCalls = (callManager?.callsById?.size ?: 0) > 1 && callManager?.activeCall != null
		val isClientCall = callManager?.activeCall?.from?.startsWith("client") == true
		var isContactFound = false
		val call = callManager?.callsById?.get(callManager.activeCall?.sid)
		if (!call?.getOutboundCallerIdText().isNullOrBlank() && call != null && !call.isUnknownCaller()) {
			isContactFound = true
		}

		if(hasMultipleCalls) {
			binding?.titleText?.text = getString(R.string.X)
		} else {
			binding?.titleText?.text = getString(R.string.a)
		}
		// An empty call source means lookup is pending, so the progress view replaces the info
		// view.
		if(PrefStore.getActiveCallSource() == ""){
			binding?.infoLayout?.visibility = View.INVISIBLE
			binding?.progressLayout?.visibility = View.VISIBLE
		} else {
			binding?.infoLayout?.visibility = View.VISIBLE
			binding?.progressLayout?.visibility = View.INVISIBLE
		}
		binding?.timer?.visibility = View.INVISIBLE
		binding?.footerLayout?.visibility = View.GONE
		binding?.skipButton?.isEnabled = true
		binding?.controlsLayout?.visibility = View.VISIBLE

		binding?.bodyLayout?.visibility = View.INVISIBLE
	}

	private fun getCallerName(): String {
		Log.logTrace()
		val callManager = CallManager.getInstance()
		// Client calls return before the label is consulted; an empty label falls back to the
		// formatted caller.
		return binding?.labelThree?.text.toString().let {
			val callFrom = callManager?.activeCall?.from.toString()
			if (callFrom.startsWith("client"))
				return CallManager.getInstance()?.getDisplayName(this).toString()
			if (it == "")
				PhoneFormatter.formatForDisplay(callFrom)
			else
				it
		}
	}



	private fun onSecondaryCallClick(view: View) {
		toggleHold()
	}

	private fun connectIncomingInvite() {
		CallManager.getInstance()?.run{
			findInviteByState(CallState.INCOMING)?.let { invite ->
				val callerNetworkId = getCustomParameter(invite, "CallerNid")
				val companyId = getCustomParameter(invite, "CompanyMid")
				ApiRequests.get(UrlBuilder.personByNetworkIdUrl(companyId, callerNetworkId),
					{ json ->
						val contact = Contact(json, null)
						showAvatar()
						InteractionApi.updateViewed(false, contact.contactName, companyId, { interaction ->
							applyIncomingCallUi(contact, this, invite, companyId, interaction)
						}, {  })
					},
					{ jsonObject, responseCode -> logFailure(jsonObject, responseCode) }
				)
			}
		}
	}

	/**
	 * Only the first call found in the given state starts a session.
	 */
	private fun handleCallsInState(state: CallState) {
		CallManager.getInstance()?.run {
			callsById.entries.firstOrNull { it.value?.state == state}?.let { call ->
				call.value?.callInvite?.let { invite ->
						val companyId = getCustomParameter(invite, "CompanyMid")
						val callerNetworkId = getCustomParameter(invite, "CallerNid")
						val callSid = invite.callSid
						 startCallSession(companyId, callerNetworkId, callSid, state)
				} ?: run {
					// Without an invite, IDs come from stored preferences; the active call's
					// company ID wins when non-empty. The !! throws if either stored value is
					// null.
					val companyId = PrefStore.getCompanyId() ?: ""
					val companyFormat = if (PrefStore.getActiveCallCompanyId() == "") {
						PrefStore.getCompanyMid(companyId)
					} else {
						PrefStore.getActiveCallCompanyId()
					}


					val callerNetworkId = PrefStore.getActiveCallNetworkId()
					startCallSession(companyFormat!!, callerNetworkId!!, call.key, state)
				}
			}
		}
	}

	private fun onSpeakerClick(view: View) = toggleMute()

	private fun acceptInvite(invite: CallInvite?, callInitiated: Boolean) {
		invite?.let {
			binding?.labelThree?.text = PhoneFormatter.formatForDisplay(invite.from)
			val callerNetworkId = getCustomParameter(invite, "CallerNid")
			val companyId = getCustomParameter(invite, "CompanyMid")
			ApiRequests.get(
				UrlBuilder.personByNetworkIdUrl(companyId, callerNetworkId),
				{ jsonObject -> startIncomingCall(companyId, invite, invite, callInitiated, jsonObject)},
				{ jsonObject, responseCode -> renderOverlayBackup(jsonObject, responseCode) }
			)
		} ?: run {
			val callManager = CallManager.getInstance()
			callManager?.findPendingInvite()?.let { pendingInvite ->
				if (callManager.callsById[pendingInvite.callSid] != null) {
					callManager.callsById[pendingInvite.callSid]?.state = CallState.ACTIVE
				}
			}
			callManager?.findPendingInvite()?.accept(this, callListener)
			val queueTaskSid = callManager?.findPendingInvite()?.let { pendingInvite ->
				 getCustomParameter(pendingInvite, "QueueTaskSid")
			}
			PrefStore.setQueueTaskSid(queueTaskSid)
			notificationManager?.cancel(notificationId)
			updateActiveCallTimestamp()
		}

	}


	private fun onKeypadClick(view: View) = toggleMute()

	companion object
}
