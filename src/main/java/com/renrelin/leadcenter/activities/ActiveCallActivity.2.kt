package com.renrelin.leadcenter.activities

import app.calls.ApiRequests
import app.calls.ApiResults
import app.calls.CallManager
import calls.CallState
import app.calls.Log
import app.calls.PhoneFormatter
import app.calls.PrefStore
import app.calls.UrlBuilder
import com.renrelin.leadcenter.R
import com.twilio.audioswitch.AudioDevice
import com.twilio.voice.CallInvite
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.PlayerControlsBinding
import json.JsonObject
import app.calls2.CallData
import app.calls2.Contact
import app.calls2.InteractionApi
import app.navigation.CallActionListener

@AndroidEntryPoint
class ActiveCallActivity : BaseActivity(), CallActionListener {

    private var answered = false
    private var binding: PlayerControlsBinding? = null
    private var outboundNumber = ""
    private var contactInfo: Triple<String?, String, String>? = null
    private var activeCallRecord: CallData? = null
    private var isKeypadShown = false
    private var audioDevice: AudioDevice? = null

    private fun createIncomingCallUI(
        context: ActiveCallActivity,
        state: Contact,
        callManager: CallManager,
        callInvite: CallInvite,
        companyMid: String,
        iState: InteractionApi
    ) {
        // The order (interaction rid, customer name, source) matters: the accept path copies these
        // into PrefStore.interactionId, contactName and contactSource in that order.
        context.contactInfo =
            Triple(
                state.interacted_rid,
                iState.formattedCustomerName,
                iState.source
            )
        callManager.pendingInvite = callInvite

        val fallback = context.resources.getString(R.string.unknown)
        var initials = PhoneFormatter.formatForDisplay(context.getCallerIdentity())
        // An empty source falls back to the "unknown" string. The customer name, when not empty,
        // replaces the formatted caller identity as the label.
        val name = if (iState.source != "") iState.source else fallback

        context.binding?.infoOne?.setText(context.resources.getString(R.string.interaction_source))
        context.binding?.infoTwo?.setText(name)
        if (iState.formattedCustomerName != "") {
            initials = iState.formattedCustomerName
        }
        context.binding?.labelThree?.setText(initials)

        // An existing entry keeps its record id, hold flag, interaction id, network id, start
        // time, details and answered flag. Only the rid, label, source, state and company are
        // replaced.
        callManager.callsById[callInvite.callSid]?.let { existing ->
            callManager.callsById[callInvite.callSid] = CallData(
                existing.record_id,
                state.interacted_rid,
                initials,
                name,
                CallState.INCOMING,
                existing.is_on_hold,
                existing.interaction_id,
                existing.network_id,
                existing.started_at,
                existing.details,
                existing.is_answered,
                companyMid
            )
        } ?: run {
            // With no entry yet for this call sid, the record id is null and the other fields take
            // the CallData defaults.
            callManager.callsById[callInvite.callSid] = CallData(
                null,
                state.interacted_rid,
                initials,
                name,
                CallState.INCOMING,
                company_id = companyMid
            )
        }

        context.enableCallControls()
        PrefStore.contactName = iState.formattedCustomerName
        PrefStore.contactSource = iState.source

        context.binding?.closeButton?.isEnabled = true
        context.binding?.titleText?.isEnabled = true
        context.updateCallControls()
    }

    private fun loadCallDetails(companyMid: String, networkId: String, callSid: String, state: CallState) {
        // The manager may be absent here. updateCallFromInteraction then stores nothing but still
        // dials or checks hold.
        val callManager = CallManager.Factory.peekInstance()
        ApiRequests.get(
            UrlBuilder.personByNetworkIdUrl(companyMid, networkId),
            onSuccess = { data ->
                val person = Contact(data, null)
                InteractionApi.updateViewed(false, person.interacted_rid, companyMid, { interaction ->
                    updateCallFromInteraction(this, callManager, callSid, state, person, companyMid, interaction)
                }, error = {
                })
            },
            onError = { errResp, errCode ->
                ApiResults.handleError(errResp, errCode)
            }
        )
    }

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
        val source = if (iState.source == "") context.resources.getString(R.string.unknown) else iState.source
        val name = if (iState.formattedCustomerName != "") iState.formattedCustomerName else formatted

        val existing = callManager?.callsById?.get(callSid)
        if (callManager != null && existing != null) {
            callManager.callsById[callSid] = CallData(
                existing.record_id,
                person.interacted_rid,
                name,
                source,
                state,
                existing.is_on_hold,
                existing.interaction_id,
                existing.network_id,
                existing.started_at,
                existing.details,
                existing.is_answered,
                companyMid
            )
        } else if (callManager != null) {
            // A new entry takes its interaction id from the loaded interaction and starts off
            // hold. Unlike the invite paths, an existing entry keeps its own interaction id.
            callManager.callsById?.put(
                callSid,
                CallData(
                    null,
                    person.interacted_rid,
                    name,
                    source,
                    state,
                    false,
                    iState.id,
                    null,
                    company_id = companyMid
                )
            )
        }

        // This is read back after the write, so the activity holds the merged entry rather than
        // the old one.
        context.activeCallRecord = callManager?.callsById?.get(callSid)
        // Only an ACTIVE state dials. Every other state goes through the hold check.
        if (state == CallState.ACTIVE) {
            context.dialCall(callManager?.callsById?.get(callSid))
        } else {
            context.checkHoldState()
        }
    }

    private fun resetCallUI() {
        binding?.infoTwo?.setText(getString(R.string.default_source))
        // With no manager or no display name, the label and the stored contact name become empty.
        val fixedSource = CallManager.Factory.peekInstance()?.getDisplayName(this) ?: ""
        PrefStore.contactName = fixedSource
        PrefStore.contactSource = getString(R.string.default_source)

        binding?.labelThree?.setText(fixedSource)
        disableSecondaryButtons()
        syncCallState()
    }

    // Loads the caller and the interaction for the pending incoming invite
    private fun dialOutboundInteractions(requireAccept: Boolean) {
        Log.logTrace()
        val id = CallManager.Factory.peekInstance() ?: return
        // Without a pending INCOMING invite, nothing is requested and the UI stays as it is.
        var backup = id.findInvite(CallState.INCOMING)

        backup?.let {
            // Both ids come from the invite's custom parameters and together build the person
            // lookup URL.
            val mobileRid = getCustomParameter(it, "CallerNid")
            val companyMid = getCustomParameter(it, "CompanyMid")

            ApiRequests.get(
                UrlBuilder.personByNetworkIdUrl(companyMid, mobileRid),
                onSuccess = { data ->
                    val person = Contact(data, null)
                    showAvatar()
                    InteractionApi.updateViewed(false, person.interacted_rid, companyMid, { interaction ->
                        createOngoingCallUI(this, person, id, it, requireAccept, companyMid, interaction)
                    }, error = {
                    })
                },
                onError = { errResp, errCode ->
                    ApiResults.handleError(errResp, errCode)
                }
            )
        }
    }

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
                state.interacted_rid,
                iState.formattedCustomerName,
                iState.source
            )
        callManager.pendingInvite = invite

        var initials = PhoneFormatter.formatForDisplay(context.getCallerIdentity())
        val source = if (iState.source == "") context.resources.getString(R.string.unknown) else iState.source

        context.binding?.infoOne?.setText(context.resources.getString(R.string.interaction_source))
        context.binding?.infoTwo?.setText(source)
        if (iState.formattedCustomerName != "") {
            initials = iState.formattedCustomerName
        }
        context.binding?.labelThree?.setText(initials)

        // The entry stays INCOMING until the user accepts. Without acceptance it is stored as
        // ACTIVE straight away.
        val callState =
            if (requireAccept) CallState.INCOMING else CallState.ACTIVE
        callManager.callsById?.get(invite.callSid)?.let { existing ->
            callManager.callsById[invite.callSid] = CallData(
                existing.record_id,
                state.interacted_rid,
                initials,
                source,
                callState,
                existing.is_on_hold,
                existing.interaction_id,
                existing.network_id,
                existing.started_at,
                existing.details,
                existing.is_answered,
                companyMid
            )
        } ?: run {
            callManager.callsById[invite.callSid] = CallData(
                null,
                state.interacted_rid,
                initials,
                source,
                callState,
                company_id = companyMid
            )
        }

        val call = callManager.activeCall
        // This looks up the manager's active call, which may not be the invite just stored.
        val sid = callManager.callsById[call?.sid]

        val network = sid?.network_id
        // A missing entry or missing flag counts as not answered.
        var isActive = sid?.is_answered == true

        // While the active call has a network id and is not answered yet, the controls
        // are only enabled for a known caller outside the accept flow
        if (!network.isNullOrBlank() && !isActive) {
            if (!requireAccept) {
                if (!state.interacted_rid.isNullOrBlank()) {
                    context.enableCallControls()
                }
            }
        } else {
            // This branch covers an active call with no network id, or one already answered.
            context.enableCallControls()
        }

        if (requireAccept) {
            context.binding?.closeButton?.isEnabled = true
            context.binding?.titleText?.isEnabled = true
            context.updateCallControls()
        } else {
            // Outside the accept flow, the contact is persisted now. For an accept, contactInfo is
            // kept for later.
            context.contactInfo?.let {
                PrefStore.interactionId = it.first
                PrefStore.contactName = it.second
                PrefStore.contactSource = it.third
            }

            // Clearing this stops a later pass from writing the same contact into PrefStore again.
            context.contactInfo = null
            context.showOngoingCallControls()
        }
    }

    private fun loadInteractionForInvite(
        activity: ActiveCallActivity,
        companyMid: String,
        invite: CallInvite?,
        incomingInvite: CallInvite,
        accepted: Boolean,
        data: JsonObject
    ) {
        val person = Contact(data, null)
        activity.showAvatar()
        InteractionApi.updateViewed(false, person.interacted_rid, companyMid, { interaction ->
            acceptIncomingInvite(invite, incomingInvite, accepted, activity, person, companyMid, interaction)
        }, error = {
        })
    }
}
