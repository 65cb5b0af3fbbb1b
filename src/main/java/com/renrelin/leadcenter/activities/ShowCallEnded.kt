/*
 * After a pause, removes an ended call from the manager's map and invite list and re-enables the
 * in-call controls. It then refreshes the shown details and call state for whatever calls remain.
 */
package com.renrelin.leadcenter.activities

import android.view.View
import app.calls.CallManager
import app.calls.CallState
import app.calls.PrefStore
import app.calls2.CallData
import com.renrelin.leadcenter.R
import com.twilio.voice.CallInvite
import kotlinx.coroutines.delay

internal suspend fun showActiveCallEnded(
    callManager: CallManager?,
    callSid: String,
    callInvite: CallInvite?,
    activity: ActiveCallActivity,
    callData: CallData?
) {
    // The ended state stays visible for two seconds. If the coroutine is cancelled during the
    // delay, none of the cleanup below runs.
    delay(2000)

    callManager?.callsById?.remove(callSid)
    // The cast allows removal from the list, and only the first invite equal to callInvite is
    // removed.
    callManager?.pendingInvites?.let { (it as MutableList<CallInvite?>).remove(callInvite) }

    activity.binding?.run {
        labelThree?.alpha = 1F
        timeText?.visibility = View.GONE
        timer?.visibility = View.VISIBLE
        muteButton?.isEnabled = true
        volumeText?.isEnabled = true
        shareButton?.isEnabled = true
        shareText?.isEnabled = true
    }

    // Display call details of the first remaining call
    if (callData?.state == CallState.ON_HOLD && !callData.isDisplayedInHoldBanner) {
        // Only the first entry in the map's iteration order is shown. A null value leaves the
        // labels as they were.
        callManager?.callsById?.entries?.firstOrNull()?.let { entry ->
            val remainingCall = entry.value ?: return@let
            // The phone number label is used only when there is no caller id text and a number
            // exists. Otherwise the caller id label shows, with empty text when the id is null.
            if (remainingCall.outboundCallerIdText == null && remainingCall.phoneNumberText != null) {
                activity.binding?.infoOne?.text = activity.resources.getString(R.string.phone_number_label)
                activity.binding?.infoTwo?.text = remainingCall.phoneNumberText
            } else {
                activity.binding?.infoOne?.text = activity.resources.getString(R.string.outbound_caller_id_label)
                activity.binding?.infoTwo?.text = remainingCall.outboundCallerIdText.orEmpty()
            }
            // The source falls back to the stored active-call source, then to an empty string.
            activity.binding?.labelThree?.text = remainingCall.sourceText
                ?: PrefStore.getActiveCallSource() ?: ""
            remainingCall.isDisplayedInHoldBanner = false
        }
    }

    val remainingCalls = callManager?.callsById
    // A null manager counts as empty, so mute is cleared and the full call state update runs.
    if (remainingCalls.isNullOrEmpty()) {
        activity.setMuteState(false)
        ActiveCallActivity.updateCallState(activity)
    } else {
        activity.refreshCallState(null)
    }
}
