package com.renrelin.leadcenter.activities

import app.calls.CallManager
import app.calls.CallState
import app.calls.RingerManager

class CallEndListener(
    private val callManager: CallManager,
    private val activity: ActiveCallActivity
) : RingerManager.CompletionListener {

    override fun onComplete() {
        // With no active call or no sid this block is skipped, but pendingInvite, disconnect and
        // setOnHold still run.
        callManager.activeCall?.sid?.let { activeSid ->
            val callData = callManager.callsById[activeSid]
            // These fields are copied before the entry is removed, because callData is gone from
            // callsById afterwards.
            callManager.callDataState = callManager.callDataState.copy(
                sourceText = callData?.sourceText,
                interactionId = callData?.interactionId,
                callEnded = true
            )
            // The details screen opened after the call (finishCall) shows the call's interaction.
            callManager.uiState = callManager.uiState.copy(interactionRid = callData?.interactionId)
            callManager.callsById.remove(activeSid)
            // Removing invites that match sid
            callManager.pendingInvites = callManager.pendingInvites.filter { it?.callSid != activeSid }.toMutableList()
        }
        // Point the pending invite at the first incoming call, if any
        callManager.pendingInvite = callManager.callsById.entries.find { it.value?.state == CallState.INCOMING }?.value?.callInvite
        callManager.activeCall?.disconnect()

        // Passes true when any call left in callsById is incoming.
        activity.callOnHold = (
            callManager.callsById.entries.filter { it.value?.state == CallState.INCOMING }
                .associate { it.key to it.value }.isNotEmpty()
        )
    }
}
