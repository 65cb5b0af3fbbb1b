/*
 * Posts an incoming-call notification built from WorkManager input data, then cancels the
 * notifications whose ids are queued in LCApp. doWork reads a notification id and a JSON call
 * invite, rebuilds the CallInvite, builds the notification and posts it on the main thread. When
 * its async block completes, a cleanup coroutine cancels every id it can poll from the queue.
 * createNotification uses a channel builder with reject and accept actions from API 26 onward, and
 * a plain builder on older versions. The two mutable fields hand doWork's parsed input to
 * getForegroundInfo.
 */
package com.renrelin.leadcenter.workers

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import app.calls.CallManager
import app.calls.Log
import app.calls.ErrorReporter
import app.calls.PhoneFormatter
import com.renrelin.leadcenter.R
import com.renrelin.leadcenter.activities.ActiveCallActivity
import com.renrelin.leadcenter.extensions.LCApp
import com.renrelin.leadcenter.services.IncomingCallNotificationService
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.twilio.voice.CallInvite
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class IncomingCallNotificationWorker(
    private val context: Context,
    workerParams: WorkerParameters,
) :
    CoroutineWorker(context, workerParams) {

    /**
     * Both fields are written only inside doWork's launched coroutine, so until it runs
     * getForegroundInfo builds with a null invite and id -1.
     */
    private var pendingInvite: CallInvite? = null
    private var notificationId: Int = -1

    /**
     * Reuses the same builder as doWork, so a foreground notification matches the posted one and
     * takes its id from notificationId.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo {
        val notification = createNotification(pendingInvite, notificationId)
        return ForegroundInfo(notificationId, notification)
    }

    companion object {
        /**
         * Serializes with Gson, giving the JSON form that parseCallInvite reads back from the
         * CALL_INVITE input.
         */
        fun toJson(callInvite: CallInvite): String =
            Gson().toJson(callInvite)
    }

    /**
     * Without an invite both the caller name and the CALL_SID extra are empty strings, but a
     * notification is still built.
     */
    private fun createNotification(invite: CallInvite?, notificationId: Int): Notification {
        val intent = Intent(context, ActiveCallActivity::class.java).apply {
            action = "ACTION_INCOMING_CALL_NOTIFICATION"
            putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId)
            putExtra("INCOMING_CALL_INVITE", invite)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        // The notification id is the request code, so each id gets its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes the extras of an earlier one with the same id.
        val activityPendingIntent = PendingIntent.getActivity(
            context, notificationId, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val extras = Bundle()
        val callSid: String = invite?.callSid ?: ""
        extras.putString("CALL_SID", callSid)

        val callerName = invite?.let { resolveCallerName(it) } ?: ""

        // Notification channels exist only from API 26, so older versions take the builder without
        // a channel id.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            buildIncomingCallNotification(
                callerName,
                activityPendingIntent,
                extras,
                invite,
                notificationId,
                createNotificationChannel3()
            )
        } else {
            // Both ongoing and auto-cancel are set: the user cannot swipe it away, but tapping the
            // content intent dismisses it.
            NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.G)
                .setContentTitle(callerName)
                .setContentText(context.getString(R.string.v0))
                .setOngoing(true)
                .setAutoCancel(true)
                .setExtras(extras)
                .setFullScreenIntent(
                    activityPendingIntent,
                    true,
                )
                .setContentIntent(activityPendingIntent)
                .setGroup("test_app_notification")
                .setColor(Color.rgb(214, 10, 37))
                .build()
        }
    }

    /**
     * The reject action goes to IncomingCallNotificationService and the accept action opens
     * ActiveCallActivity. The fullScreenIntent passed in from createNotification is used both as
     * the full-screen intent and for the heads-up display.
     */
    private fun buildIncomingCallNotification(
        callerName: String,
        fullScreenIntent: PendingIntent,
        extras: Bundle,
        invite: CallInvite?,
        notificationId: Int,
        channelId: String,
    ): Notification {
        // Intent that rejects the call through IncomingCallNotificationService
        val rejectIntent = Intent(
            applicationContext,
            IncomingCallNotificationService::class.java
        ).apply {
            action = "ACTION_REJECT"
            putExtra("INCOMING_CALL_INVITE", invite)
            putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId)
            putExtra("NOTIFICATION_MANAGER_CANCELER", true)
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means every call shares one reject
        // PendingIntent, and its extras are replaced by the latest invite and id.
        val rejectPendingIntent =
            PendingIntent.getService(
                applicationContext, 0, rejectIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

        // Intent to activate directly the activity
        val incomingCallIntent =
            Intent(context, ActiveCallActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // FLAG_ACTIVITY_NEW_TASK is set because the activity is started from a
                // notification and not from an existing activity task.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra(
                    "INCOMING_CALL_INVITE", invite
                )
                putExtra(
                    "INCOMING_CALL_NOTIFICATION_ID",
                    notificationId
                )
                action = "ACTION_ACCEPT"
            }

        val launchIntent =
            PendingIntent.getActivity(
                applicationContext, 0, incomingCallIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        val builder =
            NotificationCompat.Builder(applicationContext, channelId)
                .setSmallIcon(R.drawable.G)
                .setContentTitle(callerName)
                .setContentText(context.getString(R.string.v0))
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setExtras(extras)
                .setAutoCancel(true)
                .setOngoing(true)
                .addAction(
                    android.R.drawable.ic_menu_delete,
                    context.getString(R.string.P),
                    rejectPendingIntent
                )
                .addAction(
                    android.R.drawable.ic_menu_call,
                    context.getString(R.string.a),
                    launchIntent
                )
                .setFullScreenIntent(fullScreenIntent, true)
        return builder.build()
    }

    /**
     * Runs on every notification. The platform keeps an existing channel with the same id, so the
     * calls after the first do not reset its sound or importance settings.
     */
    private fun createNotificationChannel3(): String {
        val channelId = context.getString(R.string.A)
        val callInviteChannel = NotificationChannel(
            channelId,
            context.getString(R.string.B),
            NotificationManager.IMPORTANCE_HIGH
        )
        // A null sound makes the channel silent. IMPORTANCE_HIGH still allows heads-up display.
        callInviteChannel.setSound(null, null)
        callInviteChannel.lightColor = Color.GREEN
        callInviteChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(callInviteChannel)
        return channelId
    }

    /**
     * Malformed JSON is caught and gives null, so the notification falls back to empty caller name
     * and call SID.
     */
    private fun parseCallInvite(json: String): CallInvite? {
        return try {
            Gson().fromJson(json, CallInvite::class.java)
        } catch (e: JsonSyntaxException) {
            null
        }
    }

    /**
     * A sender containing "client" (for example "client:alice") is resolved through CallManager.
     * Any other sender is treated as a phone number and formatted for display. The string template
     * turns a null sender into the text "null".
     */
    private fun resolveCallerName(invite: CallInvite): String {
        val senderClient = "${invite.from}"
        return if (!senderClient.contains("client")) {
            PhoneFormatter.formatForDisplay(invite.from)!!
        } else {
            CallManager.getInstance()?.resolveCallerName(senderClient, context).toString()
        }
    }

    /**
     * Shows the incoming call notification after a short delay; once the work completes,
     * the queued call notifications are cancelled.
     */
    override suspend fun doWork(): Result = coroutineScope {
        // The inner launch runs in its own Main scope, so the async block returns success right
        // after starting it and does not wait for the delay or the notify call.
        val deferred = async {
            CoroutineScope(Dispatchers.Main).launch {
                // A missing id gives -1, which is then skipped at the notify check. A non-numeric
                // string makes toInt throw.
                notificationId =
                    inputData.getString("NOTIFICATION_ID")?.toInt() ?: -1
                val json: String = inputData.getString("CALL_INVITE") ?: ""

                pendingInvite = parseCallInvite(json)

                val notification = createNotification(pendingInvite, notificationId)
                // The 200 ms pause comes after building and before posting, so the build cost is
                // paid before the wait.
                delay(200)

                val notificationManager = NotificationManagerCompat.from(applicationContext)
                // An id of -1 means no usable id arrived, so nothing is queued or shown. The id is
                // queued before notify, so the completion cleanup can find it.
                if (notificationId != -1) {
                    LCApp.enqueueCallId(notificationId)
                    notificationManager.notify(notificationId, notification)
                }
            }
            Result.success()
        }
        // A non-null cause means the async block failed or was cancelled. The cleanup below runs
        // either way.
        deferred.invokeOnCompletion {
            if (it != null) {
                Log.logError("Error showing incoming call: ${it.message}")
                ErrorReporter.logError("Error showing incoming call: ${it.message}")
            }
            CoroutineScope(Dispatchers.Main).launch {
                val notificationManager = NotificationManagerCompat.from(applicationContext)
                val callIdQueue = LCApp.getCallIdQueue()
                // Keeps cancelling ids returned by pollCallId while getCallIdQueue reports a
                // non-empty queue. A null queue skips the loop.
                while (callIdQueue?.isNotEmpty() == true) {
                    LCApp.pollCallId()?.let {
                        notificationManager.cancel(it)
                    }
                }
            }
        }
        // Awaiting the deferred makes its success, or its exception, the worker's result.
        val result = deferred.await()
        return@coroutineScope result
    }
}
