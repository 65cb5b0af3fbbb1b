/*
 * Lets a subclassing activity recover an incoming call after the microphone permission was refused
 * from the notification. While started, it listens locally for INCOMING_CALL_SHOW_MIC_DENIED. On
 * that broadcast it stops IncomingCallNotificationService, keeps the CallInvite from the broadcast
 * and shows the permission prompt through permissionLauncher. When the prompt returns, it checks
 * RECORD_AUDIO directly. If the permission is granted and an invite is pending, it starts the
 * service again with ACTION_ACCEPT and that invite.
 */
package com.renrelin.leadcenter.extensions

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Parcelable
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.renrelin.leadcenter.services.IncomingCallNotificationService
import com.twilio.voice.CallInvite
import app.calls.Dialogs.showCallPermissionPrompt

/*
 * Handles incoming calls whose microphone permission was denied from the call notification
 * */
abstract class BaseActivity : ThemeActivity() {

    private var receiver: MicDeniedReceiver? = null
    private var pendingInvite: CallInvite? = null
    /**
     * Registered as a field initializer, which runs before the activity reaches STARTED, as the
     * result API requires.
     */
    private val permissionLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: androidx.activity.result.ActivityResult -> onPermissionResult(this, result) }

    companion object{
        /**
         * Takes the activity explicitly because it lives in the companion. The ActivityResult is
         * unused, and only the current permission state decides.
         */
        private fun onPermissionResult(activity:BaseActivity, result: androidx.activity.result.ActivityResult) {
            if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                activity.pendingInvite?.let { invite ->
                    val intent = Intent(activity, IncomingCallNotificationService::class.java).apply {
                        action = "ACTION_ACCEPT"
                        putExtra("INCOMING_CALL_MIC_DENIED", true)
                        putExtra("INCOMING_CALL_INVITE", invite)
                    }
                    activity.startService(intent)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        registerMicDeniedReceiver()
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the registration in onStart, so the receiver only gets broadcasts between
        // onStart and onStop. A fresh receiver is created on each onStart.
        receiver?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
        }
    }

    private fun registerMicDeniedReceiver() {
        receiver = MicDeniedReceiver()
        val filter = IntentFilter()
        filter.addAction("INCOMING_CALL_SHOW_MIC_DENIED")
        receiver?.let {
            LocalBroadcastManager.getInstance(this).registerReceiver(it, filter)
        }
    }

    private inner class MicDeniedReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "INCOMING_CALL_SHOW_MIC_DENIED") {
                val stopService = Intent(this@BaseActivity, IncomingCallNotificationService::class.java)
                stopService(stopService)
                // On newer SDKs it uses the typed getParcelableExtra. Otherwise the deprecated
                // form is cast with as?, so a missing or mismatched extra leaves pendingInvite
                // null.
                pendingInvite = if(Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU){
                    intent.getParcelableExtra("INCOMING_CALL_INVITE", CallInvite::class.java)
                }else{
                    @Suppress("DEPRECATION") (intent.getParcelableExtra<Parcelable>("INCOMING_CALL_INVITE") as? CallInvite)
                }
                showCallPermissionPrompt(this@BaseActivity, permissionLauncher, pendingInvite)
            }
        }
    }
}
