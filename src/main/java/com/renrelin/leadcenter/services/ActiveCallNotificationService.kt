/*
 * Runs the ongoing-call foreground notification. onStartCommand stores the call-invite map passed
 * in the intent. It then either starts the foreground notification, whose pending intent reopens
 * ActiveCallActivity, or stops it and rebroadcasts the stop intent locally. The builder from that
 * start is kept in a field, so the inner CallActionReceiver, registered in onCreate for four local
 * broadcast actions, can change the content intent, title and start time and re-notify under the
 * same id. The invite map lives in the companion object, so it is shared by every instance for as
 * long as the process lives.
 */
package com.renrelin.leadcenter.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.calls2.CallData
import app.calls.CallManager
import app.calls.Log
import com.renrelin.leadcenter.R
import com.renrelin.leadcenter.activities.ActiveCallActivity
import com.twilio.voice.CallInvite
import java.io.Serializable

class ActiveCallNotificationService : Service() {
    /**
     * Created and registered in onCreate, then unregistered in onDestroy.
     */
    private var receiver: CallActionReceiver? = null
    /**
     * Null until the first start command; the receiver ignores every action while it is null, and
     * all later updates change this same builder.
     */
    private var builder: NotificationCompat.Builder? = null

    private fun buildNotification(
        title: String?,
        text: String?,
        when2: Long,
        pendingIntent: PendingIntent?,
        extras: Bundle,
        channelId: String
    ): Notification {
        Log.logTrace()
        // Ongoing with a chronometer counting from when2, so the duration shown runs from the call
        // start passed in rather than from the posting time.
        builder = NotificationCompat.Builder(this.applicationContext, channelId)
            .setSmallIcon(R.drawable.G)
            .setContentTitle(title)
            .setContentText(text)
            .addExtras(extras)
            .setWhen(when2)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .setUsesChronometer(true)
        return builder!!.build()
    }

    // Basic Notification
    private fun createNotification(
        title: String?,
        activeCall: String,
        activeCallStart: Long
    ): Notification {
        Log.logTrace()
        val intent = Intent(this, ActiveCallActivity::class.java)
        // The same number is the notification id, this extra's value and the request code of every
        // pending intent here, so each FLAG_UPDATE_CURRENT pending intent replaces the previous
        // one's extras.
        intent.putExtra("ACTIVE_CALL_NOTIFICATION_ID", 1596241499)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setAction("ACTION_SHOW_ANSWERED_CALL_UI")
        // The map is attached only when one was received, and the cast needs the stored map to be
        // Serializable at runtime.
        if (callInviteMap != null) {
            intent.putExtra("CALL_INVITE_MAP", callInviteMap as Serializable)
        }
        val pendingIntent = PendingIntent.getActivity(
            this, 1596241499, intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val mExtras = Bundle()
        // On O and later a channel must exist before posting, so one is created and its id used;
        // older versions take the branch below, which sets no channel up.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            buildNotification(
                title,
                activeCall,
                activeCallStart,
                pendingIntent,
                mExtras,
                this.createNotificationChannel()
            )
        } else {
            builder = NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.G)
                .setContentTitle(title)
                .setContentText(activeCall)
                .setOngoing(true)
                .setUsesChronometer(true)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .addExtras(mExtras)
                .setWhen(activeCallStart)
                .setContentIntent(pendingIntent)
                .setChannelId("test_app_notification")
                .setColor(Color.rgb(214, 10, 37))
            builder!!.build()
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(): String {
        Log.logTrace()
        // Creating a channel with an id that already exists does not add a second one, so this
        // runs on every start.
        val channelId = getString(R.string.A)
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val channelName = getString(R.string.B)
        val channel =
            NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
        channel.lightColor = Color.GREEN
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        notificationManager.createNotificationChannel(channel)
        return channelId
    }

    private fun stopActiveForeground() {
        Log.logTrace()
        // true removes the notification as well as leaving the foreground state.
        stopForeground(true)
    }

    private fun startActiveForeground(intent: Intent) {
        Log.logTrace()
        val activeNotificationTitle =
            intent.getStringExtra("ACTIVE_CALL_NOTIFICATION_TITLE")
        // Falls back to the current time when the caller gives no start time, so the chronometer
        // starts at zero.
        val activeCallNotificationWhen = intent.getLongExtra(
            "ACTIVE_CALL_NOTIFICATION_WHEN",
            System.currentTimeMillis()
        )
        val mContentText = resources.getString(R.string.e)
        val notification =
            createNotification(activeNotificationTitle, mContentText, activeCallNotificationWhen)
        // Posts under the same id the receiver later re-notifies with, so updates replace this
        // notification in place.
        startForeground(1596241499, notification)
    }

    private fun handleStopRequest(intent: Intent) {
        Log.logTrace()
        stopActiveForeground()
        // The original stop intent is forwarded unchanged to local listeners after the
        // notification is removed.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    override fun onBind(intent: Intent): IBinder? {
        // Binding is not supported; the service is driven only through start intents and local
        // broadcasts.
        return null
    }

    override fun onCreate() {
        super.onCreate()
        receiver = CallActionReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("ACTION_INCOMING_CONCURRENT_CALL")
        intentFilter.addAction("ACTION_UPDATE_INVITE_MAP")
        intentFilter.addAction("ACTION_UPDATE_ACTIVE_CALL_PENDING_INTENT")
        intentFilter.addAction("ACTION_UPDATE_ACTIVE_CALL_NOTIFICATION_TEXT")
        // Registered through LocalBroadcastManager, so these actions arrive only from local
        // broadcasts sent within the app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver!!, intentFilter)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver!!)
        }
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        Log.logTrace()
        val action = intent.action
        // Overwritten on every start command, stops included; a missing extra resets the shared
        // map to null.
        callInviteMap =
            intent.getSerializableExtra("CALL_INVITE_MAP") as MutableMap<String?, CallInvite?>?

        if (action != null) {
            Log.logInfo(action)
            // Any other action is only logged.
            if (action == ACTION_START_ACTIVE_CALL_NOTIFICATION) {
                startActiveForeground(intent)
            } else if (action == "ACTION_STOP_ACTIVE_CALL_NOTIFICATION") {
                handleStopRequest(intent)
            }
        }
        // If the process is killed, the system does not recreate the service for this start.
        return START_NOT_STICKY
    }

    private inner class CallActionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.logTrace()
            val callManager = CallManager.Factory.getInstance()
            val action = intent.action
            // All four actions are dropped until a foreground start has created the builder, and
            // whenever CallManager reports no active call.
            if (action != null && builder != null && callManager != null && callManager.activeCall != null) {
                if (action == "ACTION_INCOMING_CONCURRENT_CALL" ||
                    action == "ACTION_UPDATE_INVITE_MAP" ||
                    action == "ACTION_UPDATE_ACTIVE_CALL_PENDING_INTENT"
                ) {
                    val resultIntent = Intent(context, ActiveCallActivity::class.java)
                    resultIntent.putExtra("ACTIVE_CALL_NOTIFICATION_ID", 1596241499)
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // A concurrent-call update opens the activity with that action and no invite
                    // map; the other two actions reopen the answered-call UI with the map.
                    if (action == "ACTION_INCOMING_CONCURRENT_CALL") {
                        resultIntent.setAction("ACTION_INCOMING_CONCURRENT_CALL")
                    } else {
                        if (callInviteMap != null) {
                            resultIntent.putExtra(
                                "CALL_INVITE_MAP",
                                callInviteMap as Serializable
                            )
                        }
                        resultIntent.setAction("ACTION_SHOW_ANSWERED_CALL_UI")
                    }
                    val resultPendingIntent = PendingIntent.getActivity(
                        context,
                        1596241499,
                        resultIntent,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    )
                    // Only the tap target changes on this path; the title and start time stay as
                    // set earlier.
                    builder!!.setContentIntent(resultPendingIntent)
                    val notificationManager: NotificationManager? =
                        getSystemService(NOTIFICATION_SERVICE) as? NotificationManager
                    // Notifying with the foreground id replaces the existing notification in
                    // place.
                    notificationManager?.notify(
                        1596241499,
                        builder!!.build()
                    )
                }
                if (action == "ACTION_UPDATE_ACTIVE_CALL_NOTIFICATION_TEXT") {
                    val resultIntent = Intent(context, ActiveCallActivity::class.java)
                    resultIntent.putExtra("ACTIVE_CALL_NOTIFICATION_ID", 1596241499)
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    if (callInviteMap != null) {
                        resultIntent.putExtra("CALL_INVITE_MAP", callInviteMap as Serializable)
                    }
                    resultIntent.setAction("ACTION_SHOW_ANSWERED_CALL_UI")
                    val resultPendingIntent = PendingIntent.getActivity(
                        context,
                        1596241499,
                        resultIntent,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    )
                    builder!!.setContentIntent(resultPendingIntent)
                    val activeCallId =
                        intent.getStringExtra("ACTIVE_CALL_ID")
                    val manager = CallManager.Factory.getInstance()
                    // A missing or unknown id leaves callData null, so the title and start time
                    // keep their previous values while the content intent is still updated.
                    val callData: CallData? = manager?.callsById?.get(activeCallId)
                    if (callData != null && callData.phoneNumberText != null) {
                        builder!!.setContentTitle(callData.phoneNumberText)
                    }
                    if (callData != null) {
                        // Moves the chronometer base to this call's start, so the shown duration
                        // follows the call named in the broadcast.
                        builder!!.setWhen(callData.startTime)
                    }
                    val notificationManager: NotificationManager? =
                        getSystemService(NOTIFICATION_SERVICE) as? NotificationManager
                    notificationManager?.notify(
                        1596241499,
                        builder!!.build()
                    )
                }
            }
        }
    }

    companion object {
        private val TAG: String = ActiveCallNotificationService::class.java.simpleName
        const val ACTION_START_ACTIVE_CALL_NOTIFICATION: String = "ACTION_START_ACTIVE_CALL_NOTIFICATION"

        /**
         * Written by onStartCommand and read whenever a pending intent is built, both at start and
         * in the receiver.
         */
        private var callInviteMap: MutableMap<String?, CallInvite?>? = null
    }
}
