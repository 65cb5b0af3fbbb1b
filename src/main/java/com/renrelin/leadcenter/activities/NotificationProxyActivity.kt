package com.renrelin.leadcenter.activities

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import app.calls.CallManager
import app.calls.ErrorReporter
import app.calls.Log
import com.renrelin.leadcenter.services.IncomingCallNotificationService
import com.twilio.voice.CallInvite
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Transient pass-through activity that routes notification intents to the appropriate
 * Service or Activity. It immediately forwards its intent and finishes.
 *
 * Routing rules (evaluated on `action`):
 *
 *  *`ACTION_ACCEPT` — Opens [ActiveCallActivity] to connect the incoming call.
 *  *`ACTION_REJECT` — Starts the IncomingCallNotificationService, then clears the
 * invite and broadcasts a request to clear call notifications.
 *  * Everything else — Starts the IncomingCallNotificationService.
 *
 *
 * This activity:
 *
 *  *Does NOT call setContentView — it has no visible UI.
 *  *Never holds state beyond what is carried in the intent.
 *
 */
class NotificationProxyActivity : Activity() {
    /**
     * Routes the given intent to the appropriate destination.
     * Called from both [.onCreate] (cold start)
     * and [.onNewIntent] (re-delivery to a running instance).
     *
     * @param source The intent to route. Typically `getIntent()`.
     */
    private fun routeIntent(source: Intent) {
        Log.logIntentExtras(source)
        val intentAction: String? = source.getAction()
        // A null action routes nothing, but the activity still finishes.
        if (intentAction != null) {
            if (intentAction == "ACTION_ACCEPT") {
                // Accept: open the active call screen.
                openActiveCall(source)
            } else if (intentAction == "ACTION_REJECT") {
                // Reject: hand the intent to the service, then dismiss notifications.
                startIncomingCallService(source)
                // The service receives the reject intent first. Only then is the invite removed
                // and the notifications cleared.
                clearCallNotification(source)
            } else {
                // Any other action: forward to the service.
                startIncomingCallService(source)
            }
        }
    }

    /**
     * Opens [ActiveCallActivity] with a copy of the original intent, adding
     * NEW_TASK and CLEAR_TOP to its launch flags. Failures are reported and printed.
     */
    private fun openActiveCall(source: Intent) {
        try {
            // The copy keeps the action and extras; only the target class changes.
            val routingIntent = Intent(source)
            routingIntent.setClass(this@NotificationProxyActivity, ActiveCallActivity::class.java)
            // NEW_TASK is needed to launch from this short-lived activity. CLEAR_TOP reuses an
            // existing ActiveCallActivity and clears any activities above it.
            routingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(routingIntent)
        } catch (exception: java.lang.Exception) {
            ErrorReporter.recordException(exception)
            exception.printStackTrace()
        }
    }

    /**
     * Starts the IncomingCallNotificationService with a copy of the source intent.
     * Used for both the reject path and any other non-accept action.
     */
    private fun startIncomingCallService(source: Intent) {
        val serviceIntent = Intent(source)
        serviceIntent.setClass(this@NotificationProxyActivity, IncomingCallNotificationService::class.java)
        startService(serviceIntent)
    }

    /**
     * Cleans up after a call has been rejected from the notification action button.
     *
     * Removes the [CallInvite] from the pending invites and from the calls by id,
     * then broadcasts `ACTION_CLEAR_CALL_NOTIFICATIONS` to dismiss any visible
     * call notifications. Does nothing when there is no call manager instance.
     */
    private fun clearCallNotification(source: Intent) {
        val storedCurrentInstance = CallManager.Factory.peekInstance()
        if (storedCurrentInstance != null) {
            val invite: CallInvite?
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                invite = source.getParcelableExtra("INCOMING_CALL_INVITE", CallInvite::class.java)
            } else {
                // The safe cast yields null if the extra is missing or not a CallInvite.
                invite = source.getParcelableExtra<Parcelable>("INCOMING_CALL_INVITE") as? CallInvite
            }

            if (invite != null) {
                storedCurrentInstance.pendingInvites.remove(invite)
                // The invite is dropped from both pending invites and callsById, the latter keyed
                // by its callSid.
                storedCurrentInstance.callsById.remove(invite.callSid)
            }

            // The clear broadcast is sent even when no invite was found, as long as a call manager
            // exists.
            val notificationIntent: Intent = Intent("ACTION_CLEAR_CALL_NOTIFICATIONS")
            LocalBroadcastManager.getInstance(this@NotificationProxyActivity).sendBroadcast(notificationIntent)
        }
    }

    /**
     * Routes intent then immediately finishes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val routingIntent = this.getIntent()

        // Route and immediately finish — no UI is shown.
        this.routeIntent(routingIntent)
        // Finishes right after routing, so the activity never stays visible.
        this.finish()
    }

    /**
     * Handles re-delivery of an intent to an already-running instance of this activity.
     *
     * @param intent The new intent being delivered.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Route and finish — same pass-through behavior as first launch.
        this.routeIntent(intent)
        this.finish()
    }
}
