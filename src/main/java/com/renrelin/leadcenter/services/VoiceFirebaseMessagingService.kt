/*
 * Receives Firebase push messages, passes their data to Twilio Voice, and turns the resulting
 * invites and cancellations into shared state in CallManager (callsById and pendingInvites). The
 * result is shown as a ringing notification, a started service, a background worker or local
 * broadcasts. Invites go through the call-limit checks, are recorded, and are shown by
 * showIncomingCall according to foreground state and microphone permission. Cancellations remove
 * the matching entries, show the next pending invite, and clear notifications once no call is
 * still INCOMING. notificationId is set for each invite and is reused by the notification, the
 * service extras and the worker input.
 */
package com.renrelin.leadcenter.services

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.PowerManager
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.calls2.CallData
import app.calls.CallManager
import app.calls.CallNotifications
import app.calls.CallState
import app.calls.ErrorReporter
import app.calls.Log
import app.calls.PermissionManager
import app.calls.PrefStore
import app.calls.RingerManager
import com.renrelin.leadcenter.activities.NotificationProxyActivity
import com.renrelin.leadcenter.extensions.LCApp
import com.renrelin.leadcenter.workers.IncomingCallNotificationWorker
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.twilio.voice.CallException
import com.twilio.voice.CallInvite
import com.twilio.voice.CancelledCallInvite
import com.twilio.voice.MessageListener
import com.twilio.voice.Voice
import sdk.pendo.io.Pendo
import viewmodels.TwilioTokenClient
import android.text.TextUtils

class VoiceFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * A new instance is created for every message and kept here so that unregisterReceivers can
     * remove it before the next one is registered.
     */
    private var replayReceiver: ReplayRingingReceiver? = null
    /**
     * -1 means no notification is active; showCallNotification posts nothing while it holds -1.
     */
    private var notificationId = -1

    private val stopNotificationReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Both actions lead to the same idle check, so a stop request arriving while an
                // invite is still INCOMING has no effect.
                if (intent.action in setOf("ACTION_STOP_ACTIVE_CALL_NOTIFICATION", "ACTION_CLEAR_CALL_NOTIFICATIONS")) {
                    cancelNotificationsIfIdle()
                }
            }
        }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.logTrace()
        Log.logInfo("${remoteMessage.data}")
        // Empty data messages return here, so they also skip the receiver registration below.
        if (remoteMessage.data.isEmpty()) return

        // The listener sends invites and cancellations to this service's handlers; the FCM
        // priority is passed along for canStartForegroundService.
        val handled: Boolean = Voice.handleMessage(
            this,
            remoteMessage.data,
            object : MessageListener {
                override fun onCallInvite(callInvite: CallInvite) {
                    handleCallInvite(callInvite, remoteMessage.priority)
                }

                override fun onCancelledCallInvite(cancelledCallInvite: CancelledCallInvite, e: CallException?) {
                    handleCancelledInvite(cancelledCallInvite)
                }
            }
        )

        if (handled.not()) {
            // Unrecognised payloads that carry call_id or sms_id are treated as other app pushes
            // and are not reported; anything else is recorded as an error.
            if (remoteMessage.data["call_id"] != null || remoteMessage.data["sms_id"] != null) {
                // ignore
            } else {
                ErrorReporter.recordException(Exception("invalid twilio voice message" + remoteMessage.data))
            }
        }

        // Unregistering first keeps each receiver registered at most once even though this runs on
        // every message. stopNotificationReceiver is the same object each time, while
        // replayReceiver is replaced.
        unregisterReceivers()
        replayReceiver = ReplayRingingReceiver()
        LocalBroadcastManager.getInstance(this).registerReceiver(replayReceiver!!, IntentFilter("ACTION_REPLAY_RINGING"))

        LocalBroadcastManager.getInstance(this).registerReceiver(
            stopNotificationReceiver,
            IntentFilter().apply {
                addAction("ACTION_STOP_ACTIVE_CALL_NOTIFICATION")
                addAction("ACTION_CLEAR_CALL_NOTIFICATIONS")
            }
        )
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The new token waits to be registered, as PushRegistrarImpl keeps the token FCM hands over,
        // and is handed on at once: to the backend as the device token, and to Twilio Voice with a
        // fresh access token.
        PrefStore.setUnregisteredPushFcmToken(token)
        // The sync result is ignored here.
        PermissionManager.syncDeviceToken { _, _ -> }
        TwilioTokenClient().refreshToken(PrefStore.getTwilioToken())
        // Lets in-app listeners react to the token change.
        val tokenIntent = Intent("ACTION_FCM_TOKEN")
        LocalBroadcastManager.getInstance(this).sendBroadcast(tokenIntent)
    }

    /**
     * A cancel for a call already tracked with pending invites is handled directly. Otherwise an
     * empty or null LCApp call id queue starts the cancel service in the foreground or the proxy
     * activity in the background, and a non-empty queue cleans up in place. Example: empty queue
     * with the app in the background gives shouldStartService false and shouldLaunchProxy true, so
     * the proxy activity opens.
     */
    private fun handleCancelledInvite(cancelledCallInvite: CancelledCallInvite) {
        val callIdQueue = LCApp.getCallIdQueue()
        val isInForeground = LCApp.isInForeground()

        if (handleKnownCancelledCall(cancelledCallInvite)) return

        val shouldStartService = callIdQueue.isNullOrEmpty() && isInForeground
        val shouldLaunchProxy = callIdQueue.isNullOrEmpty()

        when {
            shouldStartService -> startCancelService(cancelledCallInvite)
            shouldLaunchProxy -> startCancelProxyActivity(cancelledCallInvite)
            else -> {
                cancelNotificationsIfIdle()
                removeCancelledInvite(cancelledCallInvite)
                if (isInForeground) broadcastCancelCall(cancelledCallInvite)
            }
        }
    }

    private fun handleCallInvite(callInvite: CallInvite, fcmPriority: Int) {
        // toInt keeps only the low 32 bits of the millisecond clock, so the id can be negative; it
        // only needs to differ between invites.
        notificationId = System.currentTimeMillis().toInt()
        // Rejects once callsById holds two or more entries, whatever the call-waiting setting.
        if (rejectIfTooManyCalls(callInvite)) return

        processInvite(callInvite)
        // A rejected invite never enters callsById, so the flow stops here. When peekInstance() is
        // null the comparison yields null rather than false, and the flow continues.
        if (CallManager.peekInstance()?.callsById?.containsKey(callInvite.callSid) == false) return

        // With two or more pending invites the newest is recorded but not shown now;
        // showNextPendingCall surfaces it after an earlier invite is cancelled.
        if (hasMultipleCalls()) return

        val powerManager = getSystemService(POWER_SERVICE) as PowerManager
        val isDeviceLocked = !powerManager.isInteractive
        // Records whether the screen was off when the invite arrived.
        PrefStore.setFromLockScreen(isDeviceLocked)

        when {
            canStartForegroundService(fcmPriority) -> showIncomingCall(callInvite)
            else -> {
                ErrorReporter.logError("Enqueueing Worker because service start not allowed. FCM message priority: $fcmPriority")
                enqueueIncomingCallWorker(callInvite)
            }
        }
    }

    /**
     * Example: with call waiting on the limit is 2, so one existing call gives 1 >= 2, false, and
     * the invite is added; with two existing calls it is rejected.
     */
    private fun hasCallsAtLeast(callManager: CallManager, isCallWaitingEnabled: Boolean): Boolean {
        val maxActiveCalls = if (isCallWaitingEnabled) 2 else 1
        return callManager.callsById.size >= maxActiveCalls
    }

    /**
     * Returns true only when the cancel was fully handled here, and false when there is no
     * CallManager instance or the sid is unknown.
     */
    private fun handleKnownCancelledCall(cancelledCallInvite: CancelledCallInvite): Boolean {
        Log.logTrace()
        val callManager = CallManager.peekInstance() ?: return false
        val callsById = callManager.callsById
        val shouldHandle = callManager.pendingInvites.isNotEmpty() && callsById.containsKey(cancelledCallInvite.callSid)

        return if (shouldHandle) {
            removeCancelledInvite(cancelledCallInvite)

            if (LCApp.isInForeground()) broadcastCancelCall(cancelledCallInvite)

            cancelNotificationsIfIdle()

            true
        } else false
    }

    private fun hasRecordAudioPermission(): Boolean {
        val permissionStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
        return permissionStatus == PackageManager.PERMISSION_GRANTED
    }

    private fun hasMultipleCalls(): Boolean {
        val callManager = CallManager.peekInstance()
        return (callManager?.pendingInvites?.size ?: 0) > 1
    }

    // From Android 12 on, a service may only be started here when the app is in the foreground
    // or the push arrived with high priority.
    private fun canStartForegroundService(fcmPriority: Int): Boolean {
        // SDK 30 is Android 11, so every older release may start the service directly.
        val canStartServiceApi = Build.VERSION.SDK_INT <= 30
        return canStartServiceApi || LCApp.isInForeground() || fcmPriority == RemoteMessage.PRIORITY_HIGH
    }

    /**
     * An empty sid, or one already tracked, is not new, so a repeated push for the same call adds
     * nothing.
     */
    private fun isNewCall(callSid: String, callManager: CallManager) =
        TextUtils.isEmpty(callSid).not() && callManager.callsById.containsKey(callSid).not()

    private fun processInvite(callInvite: CallInvite) {
        val callManager = CallManager.peekInstance() ?: return
        val callSid = callInvite.callSid

        // A non-new sid also skips updateActiveInvite.
        if (isNewCall(callSid, callManager).not()) return

        if (hasCallsAtLeast(callManager, PrefStore.isCallWaitingEnabled())) {
            rejectInvite(callInvite, PrefStore.isCallWaitingEnabled())
        } else {
            addInvite(callSid, callInvite, callManager)
        }

        // Runs after both adding and rejecting, so listeners refresh either way.
        updateActiveInvite(callManager)
    }

    private fun addInvite(callSid: String, callInvite: CallInvite, callManager: CallManager) {
        val pendingInvites = callManager.pendingInvites
        // Only the invite and the INCOMING state are filled in; the other fields stay null here.
        callManager.callsById[callSid] = CallData(
            callInvite,
            null,
            null,
            null,
            CallState.INCOMING,
        )
        // The check keeps pendingInvites free of duplicates.
        if (pendingInvites.contains(callInvite).not()) pendingInvites += callInvite
    }

    private fun updateActiveInvite(callManager: CallManager) {
        val updateInviteMapIntent = Intent("ACTION_UPDATE_INVITE_MAP")
        LocalBroadcastManager.getInstance(this).sendBroadcast(updateInviteMapIntent)

        // The active invite is the first entry in callsById's iteration order; it becomes null
        // when the map is empty.
        val activeInvite = callManager.callsById.entries.firstOrNull()?.value?.callInvite
        callManager.pendingInvite = activeInvite
    }

    private fun showNextPendingCall(cancelledCallInvite: CancelledCallInvite) {
        val callManager = CallManager.peekInstance() ?: return
        val invites = callManager.pendingInvites
        // Example: pending [A, B] and A is cancelled. removeCancelledInvite has already dropped A,
        // so the head is B, which differs from A, and B is shown.
        val isValidCall = invites.isNotEmpty() && cancelledCallInvite.callSid == invites.first()?.callSid
        if (isValidCall) return

        if (invites.isNotEmpty()) {
            val callInvite = invites.first() ?: return
            showIncomingCall(callInvite)
        }
    }

    private fun startIncomingCallService(callInvite: CallInvite) {
        // A failed start is recorded rather than thrown.
        try {
            val startServiceIntent = Intent(this, IncomingCallNotificationService::class.java)
            putIncomingCallExtras(startServiceIntent, callInvite)
            startService(startServiceIntent)
        } catch (ex: Exception) {
            ErrorReporter.recordException(ex)
        }
    }

    private fun startCancelService(cancelledCallInvite: CancelledCallInvite) {
        val startServiceIntent = Intent(this, IncomingCallNotificationService::class.java)
        startServiceIntent.action = "ACTION_CANCEL_CALL"
        startServiceIntent.putExtra("CANCELLED_CALL_INVITE", cancelledCallInvite)
        startService(startServiceIntent)
    }

    private fun rejectInvite(callInvite: CallInvite, isCallWaitingEnabled: Boolean) {
        val action = if (isCallWaitingEnabled) "CWEnabledCallRejected"
        else "CWDisabledCallRejected"
        Pendo.track(action, null)
        // The Pendo event name depends on the call-waiting preference passed in.
        callInvite.reject(applicationContext)
    }

    private fun rejectIfTooManyCalls(callInvite: CallInvite): Boolean {
        val callManager = CallManager.peekInstance()
        // This uses a fixed limit of 2, unlike the preference-based limit in hasCallsAtLeast.
        val tooManyCalls = (callManager?.callsById?.size ?: 0) >= 2

        return if (tooManyCalls) {
            Pendo.track("CWEnabledCallRejected", null)
            callInvite.reject(this)

            true
        } else false
    }

    private fun removeCancelledInvite(cancelledCallInvite: CancelledCallInvite) {
        val callManager = CallManager.peekInstance() ?: return
        val callsById = callManager.callsById
        val pendingInvites = callManager.pendingInvites

        if (callsById.containsKey(cancelledCallInvite.callSid)) {
            // The stored invite must be read from callsById before that entry is removed on the
            // next line.
            pendingInvites.remove(callsById[cancelledCallInvite.callSid]?.callInvite)
            callsById.remove(cancelledCallInvite.callSid)
        }

        // Runs even when the sid was not tracked.
        showNextPendingCall(cancelledCallInvite)
    }

    private fun broadcastCancelCall(cancelledCallInvite: CancelledCallInvite) {
        val intent = Intent().apply {
            action = "ACTION_CANCEL_CALL"
            putExtra("CANCELLED_CALL_INVITE", cancelledCallInvite)
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    private fun showCallNotification(callInvite: CallInvite) {
        val callManager = CallManager.peekInstance() ?: return
        // More than one tracked call means a call-waiting invite is being presented.
        if (callManager.callsById.size > 1) Pendo.track("CWCallPresented", null)

        val notification = CallNotifications.buildCallNotification(this, callInvite, notificationId)
        val notificationManager = NotificationManagerCompat.from(this)
        // Enqueuing the id fills LCApp's call id queue, which handleCancelledInvite reads to
        // choose its path.
        if (notificationId != -1) {
            LCApp.enqueueCallId(notificationId)
            notificationManager.notify(notificationId, notification)
        }
    }

    private fun startCancelProxyActivity(cancelledCallInvite: CancelledCallInvite) {
        val intent = Intent(this, NotificationProxyActivity::class.java).apply {
            action = "ACTION_CANCEL_CALL"
            putExtra("CANCELLED_CALL_INVITE", cancelledCallInvite)
            // NEW_TASK is required to start an activity from a service context.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        startActivity(intent)
    }

    private fun unregisterReceivers() {
        // listOfNotNull drops replayReceiver before it has first been created.
        listOfNotNull(
            replayReceiver,
            stopNotificationReceiver,
        ).forEach { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
    }

    private fun enqueueIncomingCallWorker(callInvite: CallInvite) {
        // The worker path is used when canStartForegroundService returns false.
        RingerManager.onRingerStateChanged()
        val workManager = WorkManager.getInstance(this)

        // Data holds both values as strings; the invite is serialized by the worker's own toJson.
        val inputData = Data.Builder()
            .putString("NOTIFICATION_ID", notificationId.toString())
            .putString("CALL_INVITE", IncomingCallNotificationWorker.toJson(callInvite))
            .build()

        val request = OneTimeWorkRequestBuilder<IncomingCallNotificationWorker>()
            .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
            .setInputData(inputData)
            .build()

        workManager.enqueue(request)
    }

    /**
     * Background leads to ringer plus notification; foreground with microphone permission starts
     * the service; foreground without it broadcasts so the UI can react.
     */
    private fun showIncomingCall(callInvite: CallInvite) {
        val isInForeground = LCApp.isInForeground()

        when {
            isInForeground.not() -> {
                RingerManager.onRingerStateChanged()
                showCallNotification(callInvite)
            }
            hasRecordAudioPermission() -> startIncomingCallService(callInvite)
            else -> {
                val intent = Intent("INCOMING_CALL_SHOW_MIC_DENIED")
                intent.putExtra("INCOMING_CALL_INVITE", callInvite)
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            }
        }
    }

    private fun putIncomingCallExtras(intent: Intent, callInvite: CallInvite) {
        val callManager = CallManager.peekInstance()
        val inviteCount = callManager?.callsById?.size ?: 0

        // More than one entry means the new invite joins an existing call; for example, size 2
        // gives ACTION_INCOMING_CONCURRENT_CALL.
        intent.action = if (inviteCount > 1) "ACTION_INCOMING_CONCURRENT_CALL" else "ACTION_INCOMING_CALL"
        intent.putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId)
        intent.putExtra("INCOMING_CALL_INVITE", callInvite)
    }

    private fun cancelNotificationsIfIdle() {
        val callManager = CallManager.peekInstance() ?: return

        // Any INCOMING entry keeps the notifications and receivers in place.
        if (callManager.callsById.any { it.value?.state == CallState.INCOMING }) return

        // Clearing resets notificationId and unregisters both receivers, so replay and stop
        // broadcasts are not received until the next push registers them again.
        if (callManager.callsById.size < 2) {
            CallNotifications.cancelAll(this)
            notificationId = -1
            unregisterReceivers()
        }
    }

    /**
     * Rings again and reposts the notification for the first INCOMING invite, but only while the
     * app is in the background.
     */
    private inner class ReplayRingingReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "ACTION_REPLAY_RINGING" -> {
                    if (LCApp.isInForeground()) return

                    val callManager = CallManager.peekInstance() ?: return
                    val incomingInvite = callManager.findInviteByState(CallState.INCOMING)
                    incomingInvite?.let {
                        RingerManager.startRinging(context)
                        showCallNotification(incomingInvite)
                    }
                }
            }
        }
    }

    companion object
}
