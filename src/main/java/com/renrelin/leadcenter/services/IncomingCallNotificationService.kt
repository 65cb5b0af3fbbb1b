/*
 * Receives incoming-call intents and decides whether each invite is presented, queued, accepted,
 * held-and-accepted, rejected or cancelled, using the shared pendingInvites, callsById and
 * recentCallSids collections held by CallManager. onStartCommand sends each non-null intent to
 * handleIntentAction, which handles the action directly or queues or re-presents the invite while
 * another one rings. A presented invite either opens ActiveCallActivity or becomes a foreground
 * notification whose builder and action intents are kept in fields. Two local-broadcast receivers,
 * registered in onCreate and unregistered in onDestroy, use those fields to rebuild the
 * notification's buttons later.
 */
package com.renrelin.leadcenter.services

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.calls.CallManager
import app.calls.CallState
import app.calls.Log as DebugLog
import app.calls.ErrorReporter
import app.calls.CallNotifications
import app.calls.PrefStore
import app.calls.RingerManager
import app.calls2.AgentStatus
import app.calls2.CallData
import com.renrelin.leadcenter.R
import com.renrelin.leadcenter.activities.ActiveCallActivity
import com.renrelin.leadcenter.extensions.LCApp
import com.twilio.voice.CallInvite
import com.twilio.voice.CancelledCallInvite
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import sdk.pendo.io.Pendo

class IncomingCallNotificationService : LifecycleService() {

    /**
     * Set only by startForegroundNotification; both receivers check ::builder.isInitialized before
     * touching it, because it stays uninitialized until a notification has been posted.
     */
    private lateinit var builder: NotificationCompat.Builder

    private var callInviteReceiver: CallInviteActionReceiver? = null
    private var replayRingingReceiver: ReplayRingingReceiver? = null
    /**
     * -1 means no foreground notification is showing; stopForegroundNotification and onDestroy
     * reset it, and the receivers skip rebuilding the notification while it is -1.
     */
    private var notificationId = -1
    /**
     * The invite treated as currently ringing; handleIntentAction checks whether it is still in
     * pendingInvites to decide if a new invite must wait behind it.
     */
    private var activeInvite: CallInvite? = null
    /**
     * Taken from the posted notification's first two actions and reused whenever the receivers
     * rebuild the buttons.
     */
    private var declineIntent: PendingIntent? = null
    private var answerIntent: PendingIntent? = null
    /**
     * Built only by the ACTION_OUTBOUND_CALL_ANSWERED branch, which swaps it in as the second
     * button.
     */
    private var holdAndAcceptIntent: PendingIntent? = null

    /**
     * The service is used only through start intents, so binding yields no binder.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()

        // Both receivers go through LocalBroadcastManager, so only broadcasts sent inside this
        // process reach them.
        callInviteReceiver = CallInviteActionReceiver()
        callInviteReceiver?.let {
            LocalBroadcastManager.getInstance(this).registerReceiver(it, IntentFilter().apply {
                addAction("ACTION_CHECK_CALL_INVITE_QUEUE")
                addAction("ACTION_OUTBOUND_CALL_ANSWERED")
            })
        }

        replayRingingReceiver = ReplayRingingReceiver()
        replayRingingReceiver?.let {
            LocalBroadcastManager.getInstance(this).registerReceiver(it, IntentFilter().apply {
                addAction("ACTION_REPLAY_RINGING")
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        declineIntent = null
        answerIntent = null
        notificationId = -1

        // Both receivers are unregistered here so their callbacks cannot run against a destroyed
        // service.
        replayRingingReceiver?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
        }
        callInviteReceiver?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
        }

        activeInvite = null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        DebugLog.logIntentExtras(intent)
        DebugLog.logTrace()

        // A non-null intent is handled and START_NOT_STICKY keeps the system from restarting the
        // service without an intent; a null intent gets the superclass's default result.
        return if (intent != null) {
            handleIntentAction(intent)

            START_NOT_STICKY
        }
        else {
            super.onStartCommand(intent, flags, startId)
        }
    }

    /**
     * Intents without an action are ignored. reject also calls this directly with a synthesized
     * intent, so it must tolerate being re-entered from inside the service.
     */
    private fun handleIntentAction(intent: Intent) {

        DebugLog.logIntentExtras(intent)
        DebugLog.logTrace()

        intent.action?.let { action ->

            val invite = intent.getParcelableExtra<CallInvite>("INCOMING_CALL_INVITE")
            // Every use of callManager is null-safe, so when it is absent the queue and call-map
            // steps are skipped and only the presentation steps run.
            val callManager = CallManager.getInstance()

            //Don't notify of the incoming call if it has been cancelled, but display it if it's still valid
            if (action == "ACTION_INCOMING_CONCURRENT_CALL") {
                // A sid found here was recorded by handleCancelledCall, so the late concurrent
                // invite is dropped; removing the sid means it suppresses only one such intent.
                callManager?.recentCallSids?.let { recentCallSids ->
                    if (recentCallSids.contains(invite?.callSid)) {
                        recentCallSids.remove(invite?.callSid)
                        RingerManager.stopPlayback(true)
                        return
                    }
                }
            }

            // This is CallManager's own mutable list, so additions and removals here are seen by
            // every other user of the queue.
            val pendingInvites = callManager?.pendingInvites

            // Invites are handled directly when nothing is queued, when the active invite is no
            // longer queued, or for accept, hold-and-accept, reject or cancel. Otherwise another
            // invite is already ringing, and the new one is queued or re-presented below.
            if (pendingInvites.isNullOrEmpty() || !pendingInvites.contains(activeInvite) || action == "ACTION_ACCEPT" || action == "ACTION_HOLD_AND_ACCEPT" || action == "ACTION_REJECT" || action == "ACTION_CANCEL_CALL") {
                // A new invite taken on the direct path becomes activeInvite, is appended once
                // (the contains check prevents duplicates), and gets a CallData in INCOMING state
                // unless its sid already has one. If pendingInvites is null the invite is not
                // queued.
                if ((action == "ACTION_INCOMING_CALL" || action == "ACTION_INCOMING_CONCURRENT_CALL") && invite != null) {
                    activeInvite = invite
                    if (pendingInvites?.contains(invite) == false) {
                        pendingInvites.add(invite)
                    }

                    val containsCallData = (callManager != null && callManager.callsById?.containsKey(invite.callSid) == true)
                    if (callManager != null && !containsCallData) {
                        callManager.callsById?.set(invite.callSid, CallData(invite, null, null, null, CallState.INCOMING))
                    }
                }

                // Falls back to 0 when the extra is absent, as in the intent that reject
                // synthesizes.
                val callId = intent.getIntExtra("INCOMING_CALL_NOTIFICATION_ID", 0)
                when (action) {
                    "ACTION_INCOMING_CALL" -> {
                        presentIncomingCall(invite, callId, intent)
                    }
                    "ACTION_INCOMING_CONCURRENT_CALL" -> {
                        presentIncomingCall(invite, callId, intent)
                    }
                    "ACTION_ACCEPT" -> {
                        acceptCall(invite, callId)
                    }
                    "ACTION_REJECT" -> {
                        reject(invite, callId, intent)
                    }
                    "ACTION_HOLD_AND_ACCEPT" -> {
                        holdAndAcceptCall(invite, callId)
                    }
                    "ACTION_CANCEL_CALL" -> {
                        // Cancellation uses its own CancelledCallInvite extra; the CallInvite read
                        // above is not used for this action.
                        val cancelledCall = intent.getParcelableExtra<CancelledCallInvite>("CANCELLED_CALL_INVITE")

                        handleCancelledCall(cancelledCall, intent)
                    }
                }
            }
            else if (invite != null) {
                // Another invite is already ringing. A queued invite arriving again as an incoming
                // action is re-presented under the current notificationId field unless its sid was
                // recorded as cancelled; an unqueued invite is only appended and waits for a later
                // queue check, reject or cancel.
                if (pendingInvites.contains(invite)) {
                    if (action == "ACTION_INCOMING_CONCURRENT_CALL" || action == "ACTION_INCOMING_CALL") {
                        val recentCallSids = callManager?.recentCallSids
                        if (callManager == null || recentCallSids?.contains(invite.callSid) != true) {
                            presentIncomingCall(invite, notificationId, intent)
                            return
                        }
                    }
                    DebugLog.logInfo("Don't handle incoming call that was cancelled")
                }
                else {
                    pendingInvites.add(invite)
                }
            }
        }
    }

    /**
     * Besides presenting, this enforces the call-waiting preference and tracks how waiting calls
     * are presented.
     */
    private fun presentIncomingCall(invite: CallInvite?, notificationId: Int, intent: Intent) {
        val callManager = CallManager.getInstance()
        val callData = callManager?.callsById

        val isConcurrentCall = (intent.action == "ACTION_INCOMING_CONCURRENT_CALL")
        if (isConcurrentCall && PrefStore.isCallWaitingEnabled() == false) {
            //Call waiting is disabled: while a call is active, reject calls until only one remains

            if (callManager?.activeCall != null) {
                // Rejects and removes the first map entry until one remains; with three entries,
                // two are rejected and the entry left is whichever the map iterates last. An entry
                // without a callInvite is still removed, just not rejected.
                while (callData != null && callData.count() > 1) {
                    val call = callData.entries.firstOrNull()

                    call?.let {
                        Pendo.track("CWDisabledCallRejected", null)
                        call.value?.callInvite?.reject(applicationContext)
                        callData.remove(it.key)

                        val filteredInvites = callManager.pendingInvites.filterNot { pendingInvite -> pendingInvite?.callSid == it.key }
                        // The queue is replaced by a new list rather than edited in place, so any
                        // earlier reference to the old list no longer reflects it.
                        callManager.pendingInvites = filteredInvites.toMutableList()
                    }
                }

                // The surviving call's invite becomes CallManager's pendingInvite, listeners are
                // told the map changed, and nothing is presented.
                callManager.pendingInvite = callData?.entries?.lastOrNull()?.value?.callInvite
                LocalBroadcastManager.getInstance(this).sendBroadcast(Intent().apply { action = "ACTION_UPDATE_INVITE_MAP" })
                return
            }
        }

        //Other calls already exist, so this one is presented as a waiting call
        if (callData?.isNotEmpty() == true) {
            Pendo.track("CWCallPresented", null)
        }

        // Stored so stopForegroundNotification, reject's re-presentation and the receivers all
        // refer to this notification.
        this.notificationId = notificationId

        // From Android O onward a background app gets a foreground notification and ringer update
        // instead of an activity; before O the activity is always started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (LCApp.isInForeground()) {
                startActiveCallActivity(invite, notificationId, intent.action)
            }
            else {
                startForegroundNotification(invite, notificationId)
                RingerManager.onRingerStateChanged()
            }
        } else {
            startActiveCallActivity(invite, notificationId, intent.action)
        }

        // The original intent is also rebroadcast in-process, whichever way the call was
        // presented.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    private fun startActiveCallActivity(invite: CallInvite?, notificationId: Int, action: String?) {
        // From Android Q a background service may not open an activity, so nothing is started
        // then; the ringer keeps playing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !LCApp.isInForeground()) {
            return
        }

        // Ringing stops before the activity opens. NEW_TASK is required to start an activity from
        // a service context, and CLEAR_TOP reuses an existing ActiveCallActivity instance.
        RingerManager.stopPlayback(true)

        Intent(this, ActiveCallActivity::class.java).apply {
            this.action = action
            this.putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId)
            this.putExtra("INCOMING_CALL_INVITE", invite)

            this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            this.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(this)
        }
    }

    private fun startForegroundNotification(invite: CallInvite?, notificationId: Int) {
        val notification = CallNotifications.buildCallNotification(this, invite, notificationId)
        // Kept so the receivers below can rebuild its actions (decline, then answer).
        builder = NotificationCompat.Builder(this, notification)
        // getOrNull leaves either field null if the built notification has fewer actions.
        declineIntent = notification.actions?.getOrNull(0)?.actionIntent
        answerIntent = notification.actions?.getOrNull(1)?.actionIntent
        // Makes this a foreground service showing the notification under notificationId;
        // stopForegroundNotification undoes it.
        startForeground(notificationId, notification)
    }

    /**
     * Removes the invite from the queue and makes the next queued one (or null) active, then stops
     * ringing, drops the notification and broadcasts ACTION_ACCEPT with the invite and id for
     * whatever in-process receiver completes the answer.
     */
    private fun acceptCall(invite: CallInvite?, notificationId: Int) {
        DebugLog.logTrace()

        val callManager = CallManager.getInstance()
        val pendingInvites = callManager?.pendingInvites
        if (pendingInvites?.contains(invite) == true) {
            pendingInvites.remove(invite)
            activeInvite = pendingInvites.firstOrNull()
        }

        RingerManager.stopPlayback(true)
        stopForegroundNotification()

        Intent().apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("INCOMING_CALL_INVITE", invite)
            putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId)
            action = "ACTION_ACCEPT"
            LocalBroadcastManager.getInstance(this@IncomingCallNotificationService).sendBroadcast(this)
        }
    }

    /**
     * Same steps as acceptCall, except the broadcast action is ACTION_HOLD_AND_ACCEPT.
     */
    private fun holdAndAcceptCall(invite: CallInvite?, notificationId: Int) {
        DebugLog.logTrace()

        val callManager = CallManager.getInstance()
        val pendingInvites = callManager?.pendingInvites
        if (pendingInvites?.contains(invite) == true) {
            pendingInvites.remove(invite)
            activeInvite = pendingInvites.firstOrNull()
        }
        RingerManager.stopPlayback(true)
        stopForegroundNotification()

        Intent().apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("INCOMING_CALL_INVITE", invite)
            putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId)
            action = "ACTION_HOLD_AND_ACCEPT"
            LocalBroadcastManager.getInstance(this@IncomingCallNotificationService).sendBroadcast(this)
        }
    }

    //Handles a cancelled incoming call: if it was the active invite, its sid is recorded in recentCallSids and
    //the next pending call takes its place. If no other pending calls exist, stop ringing
    private fun handleCancelledCall(invite: CancelledCallInvite?, intent: Intent) {
        DebugLog.logTrace()

        val callManager = CallManager.getInstance()
        val pendingInvites = callManager?.pendingInvites
        val recentCallSids = callManager?.recentCallSids

        //Already handled
        if (recentCallSids?.contains(invite?.callSid) == true) {
            // Returning before any removal makes a repeated cancel for the same sid do nothing.
            return
        }

        //If the cancelled call was the active call
        if (invite?.callSid == activeInvite?.callSid) {
            activeInvite?.callSid?.let {
                recentCallSids?.add(it)
            }
            // Removal uses the old activeInvite before it is replaced by the new head of the
            // queue; ringing stops without the flag used elsewhere.
            pendingInvites?.remove(activeInvite)
            activeInvite = pendingInvites?.firstOrNull()
            RingerManager.stopPlayback(false)
        }

        //Delete the call that was cancelled
        invite?.callSid?.let {
            // The CallData entry is removed whether or not the cancelled invite was the active
            // one.
            callManager?.callsById?.remove(it)
        }

        updateCallerDisplay()

        //If a call exists in the queue
        if (!pendingInvites.isNullOrEmpty()) {
            // If the cancelled invite is second in the queue, only it is dropped: with [A, B] and
            // B cancelled the queue becomes [A], CallManager's pendingInvite moves to activeInvite
            // if it pointed at B, and the method returns before the ringer, notification or status
            // are touched.
            if (pendingInvites.size > 1 && invite?.callSid == pendingInvites[1]?.callSid) {
                val pendingInvite = pendingInvites[1]
                pendingInvites.remove(pendingInvite)

                if (callManager?.pendingInvite == pendingInvite) {
                    callManager?.pendingInvite = activeInvite
                }
                return
            }

            // In the foreground the notification is removed, and the cancel intent is either
            // broadcast now when speakerphone is true or parked in callManager.pendingIntent.
            if (LCApp.isInForeground()) {
                stopForegroundNotification()

                //Update the currently displayed call
                if (callManager?.speakerphone == true) {
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                }
                else {
                    callManager?.pendingIntent = intent
                }
            } else {
                //If no additional pending calls are available, remove the call and stop ringing
                if (pendingInvites.size == 1 && invite?.callSid == pendingInvites[0]?.callSid) {
                    pendingInvites.remove(pendingInvites[0])
                    activeInvite = null

                    RingerManager.stopPlayback(true)
                    stopForegroundNotification()

                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                }
                else {
                    //Otherwise, select the last pending call
                    activeInvite = pendingInvites.lastOrNull()

                    //Update ringer
                    RingerManager.onRingerStateChanged()

                    //Update notification
                    val notification = CallNotifications.buildCallNotification(this, pendingInvites.lastOrNull(), notificationId)

                    // The safe cast means a missing notification service just skips the update.
                    val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
                    notificationManager?.notify(notificationId, notification)
                }
            }
        }
        else {
            //If no additional pending calls are available, remove the call and stop ringing
            RingerManager.stopPlayback(true)
            stopForegroundNotification()

            //Update the currently displayed call
            if (callManager?.speakerphone == true) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            }
            else {
                callManager?.pendingIntent = intent
            }
        }

        // While any call remains in callsById, agent status is refreshed with show set to true.
        if ((callManager?.callsById?.count() ?: 0) > 0) {
            updateAudioRouting(true)
        }
    }

    /**
     * Rejects an invite, then either re-presents the newest queued invite or clears all
     * notifications and ringing when the queue is empty.
     */
    private fun reject(invite: CallInvite?, notificationId: Int, intent: Intent) {
        DebugLog.logTrace()

        val callManager = CallManager.getInstance()
        val pendingInvites = callManager?.pendingInvites

        if (pendingInvites?.contains(invite) == true) {
            pendingInvites.remove(invite)
            activeInvite = pendingInvites.firstOrNull()
        }

        // Sent only when the queue exists and is now empty; a null queue sends nothing.
        if (pendingInvites?.isEmpty() == true) {
            val resetNotificationPendingIntent = Intent().apply {
                action = "ACTION_UPDATE_ACTIVE_CALL_PENDING_INTENT"
            }
            LocalBroadcastManager.getInstance(this).sendBroadcast(resetNotificationPendingIntent)
        }

        // The rejection goes out after the queue is updated, so activeInvite already points at the
        // next invite.
        invite?.reject(applicationContext)

        if (!pendingInvites.isNullOrEmpty()) {
            // Prefers the new activeInvite and falls back to the queue's first entry.
            callManager?.pendingInvite = activeInvite ?: pendingInvites.firstOrNull()
        }

        callManager?.callsById?.remove(invite?.callSid)
        updateCallerDisplay()

        if ((pendingInvites?.size ?: 0) > 0) {
            RingerManager.stopPlayback(false)
            // In the foreground the newest queued invite goes back through handleIntentAction.
            // When the rejected invite was queued, activeInvite is the first remaining one and
            // still queued, so that call takes the else branch and presentIncomingCall reuses the
            // current notificationId field.
            if (LCApp.isInForeground()) {
                val incomingCallIntent = Intent(this, IncomingCallNotificationService::class.java).apply {
                    action = "ACTION_INCOMING_CALL"
                    putExtra("INCOMING_CALL_INVITE", pendingInvites?.lastOrNull())
                }

                handleIntentAction(incomingCallIntent)
            }
            else {
                RingerManager.onRingerStateChanged()

                // In the background the ringer is refreshed and the newest queued invite's
                // notification replaces the old one under the same id.
                val notification = CallNotifications.buildCallNotification(this, pendingInvites?.lastOrNull(), notificationId)

                val notificationManager = getSystemService(NOTIFICATION_SERVICE) as? NotificationManager
                notificationManager?.notify(notificationId, notification)
            }
        }
        else {
            CallNotifications.cancelAll(this)
            stopForegroundNotification()
            RingerManager.stopPlayback(true)
        }

        if ((callManager?.callsById?.count() ?: 0) > 0) {
            // The status update runs one second later on a background dispatcher; lifecycleScope
            // cancels it if the service is destroyed first.
            lifecycleScope.launch(Dispatchers.Default) {
                delay(1000)
                updateAudioRouting(true)
            }
        }
    }

    private fun stopForegroundNotification() {
        // Removes the notification along with foreground state; resetting the id stops the
        // receivers from rebuilding it.
        stopForeground(true)
        notificationId = -1
    }

    /**
     * Runs only when the active call's from contains "client", the same test the outbound-answered
     * branch uses; the name falls back to an empty string and the source is set to the outbound
     * label.
     */
    private fun updateCallerDisplay() {
        val callManager = CallManager.getInstance()
        val className = callManager?.activeCall?.from

        if (className?.contains("client") == true) {
            val customerName = CallManager.getInstance()?.currentCallerName(applicationContext) ?: ""
            PrefStore.setActiveCallCustomerName(customerName)
            PrefStore.setActiveCallSource(getString(R.string.outbound_call))
        }
    }

    /**
     * A null agency id is passed on as an empty string; an empty company id is reported and no
     * status is sent. Otherwise show and its negation are passed with three false flags, and the
     * completion callback is ignored.
     */
    private fun updateAudioRouting(show: Boolean) {
        val agencyId = PrefStore.getPreferredAgencyId()
        val companyId = PrefStore.getPreferredCompanyId(agencyId ?: "")

        if (companyId == "") {
            ErrorReporter.logNilError()
            return
        }

        AgentStatus.updateStatus(show, !show, false, false, false, companyId) { }
    }

    companion object {
        private val TAG = IncomingCallNotificationService::class.java.simpleName
    }

    //Re-presents queued call invites and refreshes the notification actions once an outbound call is answered
    private inner class CallInviteActionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            DebugLog.logTrace()

            val callManager = CallManager.getInstance()
            val pendingInvites = callManager?.pendingInvites

            when (intent.action) {
                "ACTION_CHECK_CALL_INVITE_QUEUE" -> {
                    // Nothing happens with an empty queue. A check coming from the notification
                    // needs at least two queued invites and removes the active one first, so the
                    // next newest invite is presented.
                    if (!pendingInvites.isNullOrEmpty()) {
                        val isFromIncomingCallNotification = intent.getBooleanExtra("IS_FROM_INCOMING_CALL_NOTIFICATION", false)

                        if (isFromIncomingCallNotification) {
                            if (pendingInvites.size <= 1) {
                                return
                            }

                            if (pendingInvites.contains(activeInvite)) {
                                pendingInvites.remove(activeInvite)
                            }
                        }

                        // The notification id is the millisecond clock truncated to Int, keeping
                        // its low 32 bits, so each check gets a new id that may be negative.
                        val incomingCallIntent = Intent(context, IncomingCallNotificationService::class.java).apply {
                            action = "ACTION_INCOMING_CONCURRENT_CALL"
                            putExtra("INCOMING_CALL_INVITE", pendingInvites.lastOrNull())
                            putExtra("INCOMING_CALL_NOTIFICATION_ID", System.currentTimeMillis().toInt())
                        }

                        // Runs on the main thread after one second and calls handleIntentAction
                        // directly, not through onStartCommand; it is cancelled if the service is
                        // destroyed during the wait.
                        lifecycleScope.launch(Dispatchers.Main) {
                            delay(1000)
                            handleIntentAction(incomingCallIntent)
                        }
                    }
                }
                "ACTION_OUTBOUND_CALL_ANSWERED" -> {
                    val callManager = CallManager.getInstance()
                    val isInForegroundOrNotificationsEnabled = LCApp.isInForeground()

                    // An active call from a "client" address counts as outbound. An incoming call
                    // counts as unanswered only when its CallData exists, has no invite and is not
                    // answered; with no entry for the active sid the isAnswered check yields
                    // false.
                    val isOutboundCall = (callManager?.activeCall != null) && (callManager.activeCall?.from?.contains("client") == true)
                    val isIncomingCallUnanswered = (!isOutboundCall && callManager != null && ((callManager.callsById?.get(callManager.activeCall?.sid)?.callInvite == null) && (callManager.callsById?.get(callManager.activeCall?.sid)?.isAnswered == false)))

                    val incomingCallId = callManager?.callsById?.entries?.firstOrNull { it.value?.state == CallState.INCOMING }

                    val incomingCallInvite = incomingCallId?.value?.callInvite
                    // The button is swapped only for an answered inbound active call while a
                    // notification is posted and its builder exists; the invite is the first
                    // callsById entry in INCOMING state.
                    if (callManager?.activeCall != null && !isOutboundCall && !isIncomingCallUnanswered && ::builder.isInitialized && notificationId != -1) {
                        // In the foreground the button targets this service; otherwise it opens
                        // ActiveCallActivity directly.
                        val activeCallIntent = when (isInForegroundOrNotificationsEnabled) {
                            true -> Intent(applicationContext, IncomingCallNotificationService::class.java)
                            false -> Intent(context, ActiveCallActivity::class.java)
                        }.apply {
                            // action, call id, invite
                            action = "ACTION_HOLD_AND_ACCEPT"
                            putExtra("INCOMING_CALL_INVITE", incomingCallInvite)
                            putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId)
                            putExtra("IS_FROM_INCOMING_CALL_NOTIFICATION", true)
                        }

                        holdAndAcceptIntent = when (isInForegroundOrNotificationsEnabled) {
                            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per
                            // target and replaces its extras on each update.
                            true -> PendingIntent.getService(applicationContext, 0, activeCallIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                            false -> PendingIntent.getActivity(applicationContext, 0, activeCallIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                        }

                        builder.clearActions()
                        val isOutboundActiveCall = CallManager.getInstance()?.activeCall != null
                        // The outer check already required an active call, so this normally picks
                        // the hold-and-answer label.
                        val answerCallButtonText = when (isOutboundActiveCall) {
                            false -> getString(R.string.answer)
                            true -> getString(R.string.hold_and_answer)
                        }
                        builder.addAction(android.R.drawable.ic_menu_delete, getString(R.string.decline), declineIntent)
                        builder.addAction(android.R.drawable.ic_menu_call, answerCallButtonText, holdAndAcceptIntent)

                        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
                        // Posting under the same id replaces the shown notification with the
                        // rebuilt buttons.
                        notificationManager?.notify(notificationId, builder.build())
                    }
                }
            }
        }
    }

    /**
     * Restarts ringing and, while a notification is posted, restores its original decline and
     * answer intents, replacing any hold-and-accept button set by the other receiver.
     */
    private inner class ReplayRingingReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "ACTION_REPLAY_RINGING" -> {
                    RingerManager.startRinging(context)

                    if (::builder.isInitialized && notificationId != -1) {
                        builder.clearActions()
                        val isOutboundActiveCall = CallManager.getInstance()?.activeCall != null
                        val answerCallButtonText = when (isOutboundActiveCall) {
                            false -> getString(R.string.answer)
                            true -> getString(R.string.hold_and_answer)
                        }
                        builder.addAction(android.R.drawable.ic_menu_delete, getString(R.string.decline), declineIntent)
                        builder.addAction(android.R.drawable.ic_menu_call, answerCallButtonText, answerIntent)

                        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
                        notificationManager?.notify(notificationId, builder.build())
                    }
                }
            }
        }
    }
}
