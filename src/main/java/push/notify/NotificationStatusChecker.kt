/*
 * Refreshes push-notification status: execute loads the first alert for the preferred agency and
 * user, then checkStatus compares the notification channel state with the stored FCM tokens. When
 * the channel is active it registers the pending token, and when it is not it unregisters the
 * registered one. Each path ends in one StatusHandler.onStatus call, whose active flag then
 * decides in updateAgency whether the current alert config is sent back for the agency. All work
 * runs in callbacks, so the order follows the load and registration responses, not the call stack.
 */
package push.notify

import android.app.NotificationManager
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import app.calls.ErrorReporter as CrashReporter
import app.calls.PrefStore.getNotification as getCurrentAlertConfig
import app.calls.PrefStore.getPreferredAgencyId
import app.calls.PrefStore.getUserId
import app.calls.PrefStore.setPreferredAllowPushFcmNotificationsKey as setPreferredInvisibleKey
import app.calls2.AlertConfig
import app.calls2.PushRegistration
import app.navigation.StatusHandler

class NotificationStatusChecker(
    private val store: SessionStore,
    private val notificationManager: NotificationManager,
    private val notificationManagerCompat: NotificationManagerCompat
) : UpdatePushNotificationUseCase {

    /**
     * There are three cases. An active channel with a pending token and an agency flag of "" or
     * "yes" registers that token. An inactive channel with a registered token unregisters it.
     * Anything else reports the current state with a null token. Example: channel active, pending
     * "t1", flag "no" falls through to the last branch.
     */
    private fun checkStatus(handler: StatusHandler) {
        val registeredToken: String = store.getString("RegisteredPushFcmToken")
        val unregisteredToken: String = store.getString("UnregisteredPushFcmToken")
        val agencyId = store.getAgencyId()
        val agencyAllow = store.getAgencyFlag(agencyId)
        val isChannelActive = isChannelActive()

        if (isChannelActive && unregisteredToken != "" && (agencyAllow == "" || agencyAllow == "yes")) {
            registerToken(unregisteredToken, handler)
        } else if (!isChannelActive && registeredToken != "") {
            unregisterToken(registeredToken, handler, agencyId)
        } else {
            handler.onStatus(isChannelActive, null)
        }
    }

    private fun registerToken(token: String, handler: StatusHandler) {
        PushRegistration.registerToken(token) { newToken: String? ->
            notifyRegistered(handler, newToken)
        }
    }

    private fun unregisterToken(token: String, handler: StatusHandler, agencyId: String) {
        PushRegistration.unregisterToken(token) { newToken: String? ->
            disableAgency(agencyId, handler, newToken)
        }
    }

    private fun notifyRegistered(handler: StatusHandler, token: String?) {
        handler.onStatus(true, token)
    }

    /**
     * Runs after unregistration completes, storing "no" for the agency through the aliased
     * PrefStore setter before reporting the channel as inactive.
     */
    private fun disableAgency(agencyId: String, handler: StatusHandler, token: String?) {
        setPreferredInvisibleKey(agencyId, "no")
        handler.onStatus(false, token)
    }

    /**
     * True only when notifications are enabled and, on API 26 and later, a channel named
     * "Notifications" exists with importance above NONE; that is the display name
     * PushRegistrarImpl.setupChannels gives its FCM channel, so renaming either side breaks this
     * match.
     */
    private fun isChannelActive(): Boolean {
        return if (areNotificationsEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel =
                    notificationManager.notificationChannels?.firstOrNull { it.name.toString() == "Notifications" }
                channel != null && channel.importance != NotificationManager.IMPORTANCE_NONE
            } else {
                CrashReporter.recordException(Exception("wont receive fcm pushes"))
                false
            }
        } else {
            false
        }
    }

    private fun areNotificationsEnabled(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.areNotificationsEnabled()
        } else {
            CrashReporter.recordException(Exception("wont receive any notifications"))
            notificationManagerCompat.areNotificationsEnabled()
        }
    }

    private fun refreshAgency(
        agencyId: String,
        userId: String,
        alert: AlertConfig?,
        token: String?
    ) {
        checkStatus { isChannelActive: Boolean, _: String? ->
            updateAgency(agencyId, userId, isChannelActive)
        }
    }

    private fun updateAgency(
        agencyId: String,
        userId: String,
        isChannelActive: Boolean
    ) {
        // The alert update is skipped when agencyId is empty, the channel is inactive, no current
        // alert exists or its alertId is blank; the update's callback ignores its result.
        if (agencyId != "" && isChannelActive) {
            getCurrentAlertConfig()?.let { alert ->
                if (!alert.alertId.isBlank()) {
                    AlertConfig.updateAlert(agencyId, userId, alert) { _: AlertConfig?, _: String? -> }
                }
            }
        }
    }

    override fun execute() {
        val agencyId: String = getPreferredAgencyId()
        val userId: String = getUserId()
        AlertConfig.loadFirstAlert(agencyId, userId) { alert: AlertConfig?, token: String? ->
            refreshAgency(agencyId, userId, alert, token)
        }
    }

    companion object
}
