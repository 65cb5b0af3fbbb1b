/*
 * Handles runtime permissions and push-token sync through companion functions that share request
 * state. Checks resolve a PermissionType to its manifest string through info().permission() and
 * then ask ContextCompat. Requests either go straight to ActivityCompat.requestPermissions or
 * first through a Dialogs prompt, whose dismissal can trigger the system request and an optional
 * callback. requestRequiredPermissions chains its microphone and notification prompts through
 * those callbacks, and requestInProgress blocks re-entry. syncDeviceToken uses the stored FCM
 * tokens, the agency's allow key and the notification channel's importance to decide whether to
 * register, unregister or only report.
 */
package app.calls

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.calls.Dialogs.PermissionState
import app.calls.PermissionType as PermissionRationale
import app.calls.PrefStore as AppPreferences
import app.calls2.PushRegistration
import app.navigation.CallActionListener
import app.navigation.DismissAction
import app.navigation.TokenResultHandler
import com.renrelin.leadcenter.R
import com.renrelin.leadcenter.extensions.LCApp

class PermissionManager {
    /**
     * Only request code 7 with at least one permission is handled, and only the first grant result
     * decides the outcome. Any other code is ignored, so the listener hears nothing.
     */
    fun onRequestPermissionsResult(
        ctx: CallActionListener,
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        if (requestCode == 7 && permissions.isNotEmpty()) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ctx.onPermissionDenied()
            } else {
                ctx.onPermissionGranted()
            }
        }
    }

    companion object {
        private var instance: PermissionManager? = null
        /**
         * Set while requestRequiredPermissions walks its prompt chain and cleared only by that
         * chain's last callback. A prompt that never invokes its callback leaves later calls
         * returning early.
         */
        private var requestInProgress = false

        /**
         * Creates the instance on first access and returns that same object afterwards.
         */
        val singleton: PermissionManager?
            get() {
                if (instance == null) {
                    instance = PermissionManager()
                }
                return instance
            }

        /**
         * Applies a rule specific to each permission. Only the storage branch uses launcher, and
         * it launches a request when access is missing.
         */
        fun hasPermission(permissionType: PermissionRationale, launcher: ActivityResultLauncher<String>?,
            context: Context
        ): Boolean {
            val isOnOrAfterQ =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

            val permission = permissionType.info().permission()

            when(permission){
                Manifest.permission.WRITE_EXTERNAL_STORAGE ->{
                    // From Android 10 (Q) onward this counts as granted whatever the actual grant
                    // state is.
                    val hasPermission =
                        isPermissionGranted(context, permission) || isOnOrAfterQ

                    if (!hasPermission && launcher != null) {
                        launcher.launch(permission)
                    }
                    return hasPermission
                }

                Manifest.permission.READ_MEDIA_IMAGES ->{
                    // Example: on Android 14 with only READ_MEDIA_VISUAL_USER_SELECTED granted,
                    // partialReadPermiss is false and the method returns true. Below 14
                    // partialReadPermiss is always true, so only READ_MEDIA_IMAGES decides.
                    val onU = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                    // READ_MEDIA_VISUAL_USER_SELECTED is not granted yet, or we are on
                    // SDKs that do not support this permission.
                    val partialReadPermiss = !onU || !isPermissionGranted(context,
                                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)

                    // Either partial or full read access is enough
                    if (partialReadPermiss && !isPermissionGranted(context, permission)) {
                        return false
                    }
                    return true
                }

                // A PermissionType that maps to no manifest permission is reported as not granted.
                null -> return false

                else ->{
                    return permission?.let { isPermissionGranted(context, it) }!!
                }
            }
        }

        /**
         * ctx is cast to Context and to Activity, so the listener must be an Activity. A
         * permission denied before gets the in-app prompt first, while one never denied goes
         * straight to the system dialog, whose result the activity receives.
         */
        fun requestMicrophonePermission(ctx: CallActionListener) {
            val permission =
                PermissionRationale.MICROPHONE
            if (hasPermission(permission, null, ctx as Context)) {
                ctx.onPermissionGranted()
            } else if (isPermissionDenied(ctx as Context, permission)) {
                launchPermissionRequest(permission, ctx, null)
            } else {
                requestPermissionsFromActivity(ctx as Activity, permission)
            }
        }

        /**
         * When a request date is unset for the microphone or notification permission, both are
         * asked in one batch through launcher, and a null launcher then requests nothing.
         * Otherwise it walks microphone and then, on API 33+, notifications, one prompt after
         * another.
         */
        fun requestRequiredPermissions(context: Context, launcher: ActivityResultLauncher<Array<String>>?) {
            if (requestInProgress) {
                return
            }
            val permissionsToRequest =
                ArrayList<String>()
            val requestMicPermission =
                AppPreferences.isMicPermissionRequestDateUnset()
            val requestNotification =
                supportsPostNotifications() &&
                    AppPreferences.isNotificationPermissionRequestDateUnset()
            if (requestMicPermission) {
                permissionsToRequest.add(Manifest.permission.RECORD_AUDIO)
            }
            if (requestNotification) {
                permissionsToRequest.add(Manifest.permission.POST_NOTIFICATIONS)
            }

            if (permissionsToRequest.isNotEmpty()) {
                launcher?.launch(permissionsToRequest.toTypedArray<String>())
            } else {
                requestPermissionIfNeeded(
                    context,
                    PermissionRationale.MICROPHONE
                ) {
                    if (supportsPostNotifications()) {
                        requestPermissionIfNeeded(
                            context,
                            PermissionRationale.NOTIFICATION
                        ) { requestInProgress = false }
                    } else {
                        requestInProgress = false
                    }
                }
            }
        }

        /**
         * Starts the prompt flow and sets requestInProgress only when the permission maps to a
         * manifest string that is not granted. Otherwise it moves straight to callback, so the
         * chain skips steps that are already granted.
         */
        private fun requestPermissionIfNeeded(
            context: Context,
            permission: PermissionRationale,
            callback: (() -> Unit)?
        ) {
            val permissionInfo = permission.info().permission()
            if (permissionInfo != null && !isPermissionGranted(
                    context,
                    permissionInfo
                )
            ) {
                requestInProgress = true
                launchPermissionRequest(permission, context, callback)
            } else {
                callback?.invoke()
            }
        }

        /**
         * context must be an AppCompatActivity. The prompt state is RATIONALE when the system says
         * a rationale should be shown, and DENIED otherwise, which includes a null permission
         * string.
         */
        @JvmStatic
        fun launchPermissionRequest(
            permissionType: PermissionRationale,
            context: Context,
            callback: (() -> Unit)? = null
        ) {
            // Remember when this permission was last requested
            AppPreferences.setPermissionRequestDate(
                permissionType,
                System.currentTimeMillis()
            )

            val permissionState: PermissionState?
            val permissionInfo = permissionType.info()
            val requestingFrom = context
            val permission = permissionInfo.permission()
            permissionState =
                if (permission != null && ActivityCompat.shouldShowRequestPermissionRationale(
                        requestingFrom as AppCompatActivity,
                        permission
                    )
                ) {
                    PermissionState.RATIONALE
                } else {
                    PermissionState.DENIED
                }

            Dialogs.showPermissionPrompt(
                context as AppCompatActivity,
                permissionState,
                permissionType,
                object: DismissAction{
                    // Only the RATIONALE path stores the flag through setPermission and asks the
                    // system again. callback runs on every dismissal, so chained requests keep
                    // going.
                    override fun onDismiss() {
                        if (permissionState == PermissionState.RATIONALE) {
                            AppPreferences.setPermission(
                                permissionType,
                                true
                            )
                            if (permissionType.info().permission() != null) {
                                requestPermissionsFromActivity(
                                    context as Activity,
                                    permissionType
                                )
                            }
                        }
                        callback?.invoke()
                    }
                }
            )
        }

        /**
         * requestMicrophonePermission uses this to pick the in-app prompt over the direct system
         * request. context must be an Activity.
         */
        fun isPermissionDenied(
            context: Context,
            permissionType: PermissionRationale
        ): Boolean {
            // Falls back to the stored denial flag when no rationale is shown
            val info = permissionType.info()
            val permission = info.permission()

            return (
                (
                    permission != null &&
                        ActivityCompat.shouldShowRequestPermissionRationale(
                            context as Activity,
                            permission
                        )
                    ) || AppPreferences.hasPermission(
                    permissionType
                )
                )
        }

        /**
         * Reads from the application context, not from a caller's. Below Android O it still
         * returns the compat answer but records an exception to ErrorReporter on every call.
         */
        fun areNotificationsEnabled(): Boolean {
            val context = LCApp.getAppContext()
            val notificationsEnabled = if (SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager = context.getSystemService(
                    Context.NOTIFICATION_SERVICE
                ) as NotificationManager
                notificationManager.areNotificationsEnabled()
            } else {
                ErrorReporter.recordException(Exception("wont receive any notifications"))
                val manager = NotificationManagerCompat.from(context)
                manager.areNotificationsEnabled()
            }
            return notificationsEnabled
        }

        /**
         * The request code comes from the permission's info, so the activity can tell results
         * apart.
         */
        private fun requestPermissionsFromActivity(
            activity: Activity,
            permissionType: PermissionRationale
        ) {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(permissionType.info().permission()),
                permissionType.info().requestCode()
            )
        }

        private fun isPermissionGranted(context: Context, permission: String): Boolean {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * Has three outcomes. It registers the pending token when the channel is on and the
         * agency's allow key is blank or "yes". It unregisters the registered token when the
         * channel is off, then stores "no" for the agency. Otherwise it reports the channel state
         * with a null result. Example: channel on with no pending token gives onResult(true,
         * null).
         */
        @JvmStatic
        fun syncDeviceToken(handler: TokenResultHandler) {
            val latestFcmToken = AppPreferences.getUnregisteredPushFcmToken()
            val latestRegisteredFcmToken = AppPreferences.getRegisteredPushFcmToken()
            val selectedAgencyId = AppPreferences.getPreferredAgencyId()
            val storedAllowNotificationsKey = AppPreferences.getAllowPushFcmNotificationsKey(selectedAgencyId)
            val enabledFcmChannel = isFcmChannelEnabled()
            Log.logInfo("granted? $enabledFcmChannel")
            if (enabledFcmChannel && !latestFcmToken.equals("") &&
                (storedAllowNotificationsKey.equals("") ||
                storedAllowNotificationsKey.equals("yes"))
            ) {
                Log.logInfo("unregistered fcm token exists. calling DeviceToken.create")
                PushRegistration.registerToken(latestFcmToken) { result ->
                    handler.onResult(true, result)
                }
            } else if (!enabledFcmChannel && !latestRegisteredFcmToken.equals("")) {
                Log.logInfo("registered fcm token exists. calling DeviceToken.disable")
                PushRegistration.unregisterToken(latestRegisteredFcmToken) { result ->
                    AppPreferences.setPreferredAllowPushFcmNotificationsKey(selectedAgencyId, "no")
                    handler.onResult(false, result)
                }
            } else {
                handler.onResult(enabledFcmChannel, null)
            }
        }

        /**
         * True only when app notifications are on and a channel named like the app's string
         * resource exists with an importance other than NONE. A missing channel or a device below
         * O yields false.
         */
        private fun isFcmChannelEnabled(): Boolean {
            if (!areNotificationsEnabled()) {
                Log.logInfo("top level notifications are not granted")
                return false
            }
            val context = LCApp.getAppContext()
            if (SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val notificationChannels = notificationManager.notificationChannels
                for (channel in notificationChannels) {
                    val tokenChannel = context.getString(R.string.f1)
                    if (channel.name.toString().contentEquals(tokenChannel)) {
                        return channel.importance != NotificationManager.IMPORTANCE_NONE
                    }
                }
            } else {
                ErrorReporter.recordException(Exception("wont receive fcm pushes"))
            }
            return false
        }

        /**
         * POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip that
         * request.
         */
        private fun supportsPostNotifications(): Boolean {
            return SDK_INT >= Build.VERSION_CODES.TIRAMISU
        }
    }
}
