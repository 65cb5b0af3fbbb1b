/*
 * Looks at the last call in the manager's map. If it is incoming while the app is not in the
 * foreground, sends a local broadcast. The call UI is refreshed in every case.
 */
package com.renrelin.leadcenter.activities

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.calls.CallManager
import app.calls.CallState
import com.renrelin.leadcenter.extensions.LCApp

fun ActiveCallActivity.updateOutboundCallData() {
    val callManager = CallManager.getInstance()
    // A null manager or an empty map leaves callData null, so no broadcast is sent.
    val callData = callManager?.callsById?.entries?.lastOrNull()?.value
    if (callData?.state == CallState.INCOMING && !LCApp.isInForeground()) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent().setAction("ACTION_OUTBOUND_CALL_ANSWERED"))
    }
    ActiveCallActivity.refreshCallUi(this)
}
