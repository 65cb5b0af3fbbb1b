/*
 * Builds the notification for a ringing Twilio CallInvite and cancels queued call notifications.
 * buildCallNotification wraps three intents in PendingIntents keyed by the notification id: full
 * screen and accept go to ActiveCallActivity, and reject goes to IncomingCallNotificationService.
 * The title comes from resolveCallerName. On Android O and later, the channel is registered before
 * the notification is built. cancelAll only reaches ids that were queued in LCApp.
 */
package app.calls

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
import com.renrelin.leadcenter.R
import com.renrelin.leadcenter.activities.ActiveCallActivity
import com.renrelin.leadcenter.extensions.LCApp
import com.renrelin.leadcenter.services.IncomingCallNotificationService
import com.twilio.voice.CallInvite

/**
 * The notification of a ringing call invite: tapping it opens the call screen full screen, and it
 * carries decline and answer actions.
 */
object CallNotifications {

    /**
     * Each notification gets PendingIntents of its own through its id. Below Android O the
     * notification has no channel and no actions.
     */
    @JvmStatic
    fun buildCallNotification(context: Context, invite: CallInvite?, notificationId: Int): Notification {
        // NEW_TASK is required to start an activity from a non-activity context such as a service.
        // CLEAR_TOP brings an existing ActiveCallActivity forward instead of stacking another
        // above it.
        val intent = Intent(context, ActiveCallActivity::class.java).apply {
            action = "ACTION_INCOMING_CALL_NOTIFICATION"
            putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId)
            putExtra("INCOMING_CALL_INVITE", invite)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // FLAG_UPDATE_CURRENT refreshes the extras when the same id is reused. One of
        // FLAG_IMMUTABLE or FLAG_MUTABLE must be set when targeting Android 12 or later.
        val fullScreenIntent = PendingIntent.getActivity(
            context, notificationId, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val extras = Bundle()
        extras.putString("CALL_SID", invite?.callSid ?: "")
        // With a null invite, the title is empty and CALL_SID is "".
        val callerName = invite?.let { resolveCallerName(context, it) } ?: ""

        // NotificationChannel and createNotificationChannel exist only from API 26, so this branch
        // must return before createChannel is reached.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.G)
                .setContentTitle(callerName)
                .setContentText(context.getString(R.string.v0))
                .setOngoing(true)
                .setAutoCancel(true)
                .setExtras(extras)
                .setFullScreenIntent(fullScreenIntent, true)
                .setContentIntent(fullScreenIntent)
                .setColor(Color.rgb(214, 10, 37))
                .build()
        }

        // The reject action is handled by a service, so this intent itself opens no screen. The
        // extra NOTIFICATION_MANAGER_CANCELER tells that service this request came from the
        // notification.
        val rejectIntent = Intent(context, IncomingCallNotificationService::class.java).apply {
            action = "ACTION_REJECT"
            putExtra("INCOMING_CALL_INVITE", invite)
            putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId)
            putExtra("NOTIFICATION_MANAGER_CANCELER", true)
        }
        // This can share notificationId with the full-screen PendingIntent because service and
        // activity PendingIntents never match each other.
        val rejectPendingIntent = PendingIntent.getService(
            context, notificationId, rejectIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val acceptIntent = Intent(context, ActiveCallActivity::class.java).apply {
            action = "ACTION_ACCEPT"
            putExtra("INCOMING_CALL_INVITE", invite)
            putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // This differs from the full-screen intent only by its action. Actions take part in
        // PendingIntent matching, so both can use notificationId without one overwriting the
        // other's extras.
        val acceptPendingIntent = PendingIntent.getActivity(
            context, notificationId, acceptIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // createChannel runs on every build. Recreating an existing channel id only updates its
        // name, so the sound, lights and visibility set there apply only when the channel is first
        // created.
        return NotificationCompat.Builder(context, createChannel(context))
            .setSmallIcon(R.drawable.G)
            .setContentTitle(callerName)
            .setContentText(context.getString(R.string.v0))
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setExtras(extras)
            .setAutoCancel(true)
            .setOngoing(true)
            .addAction(android.R.drawable.ic_menu_delete, context.getString(R.string.P), rejectPendingIntent)
            .addAction(android.R.drawable.ic_menu_call, context.getString(R.string.a), acceptPendingIntent)
            .setFullScreenIntent(fullScreenIntent, true)
            .build()
    }

    /**
     * Cancels every call notification queued in LCApp, emptying the queue.
     */
    @JvmStatic
    fun cancelAll(context: Context) {
        val notificationManager = NotificationManagerCompat.from(context)
        // A null queue makes the condition false and skips the loop. The loop ends only as
        // pollCallId takes ids off the queue, so each queued id is cancelled once.
        while (LCApp.getCallIdQueue()?.isNotEmpty() == true) {
            LCApp.pollCallId()?.let { notificationManager.cancel(it) }
        }
    }

    /**
     * A number is shown formatted; a client address ("client:agent7") is shown as the agent's
     * name.
     */
    private fun resolveCallerName(context: Context, invite: CallInvite): String {
        // The template turns a null from into "null". That string lacks "client", so it goes down
        // the formatter path.
        val from = "${invite.from}"
        // For "+15550100" the formatter's text is shown, or the raw string if it returns null. For
        // "client:agent7", CallManager names the agent, falling back to the raw string when there
        // is no instance or no name.
        return if (!from.contains("client")) {
            PhoneFormatter.formatForDisplay(invite.from) ?: from
        } else {
            CallManager.getInstance()?.resolveCallerName(from, context) ?: from
        }
    }

    private fun createChannel(context: Context): String {
        val channelId = context.getString(R.string.A)
        val channel = NotificationChannel(channelId, context.getString(R.string.B), NotificationManager.IMPORTANCE_HIGH)
        // A null sound makes the channel silent. VISIBILITY_PRIVATE hides the content on a secure
        // lock screen, and IMPORTANCE_HIGH lets the notification appear as heads-up.
        channel.setSound(null, null)
        channel.lightColor = Color.GREEN
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
        return channelId
    }
}
