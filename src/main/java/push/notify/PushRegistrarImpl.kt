/*
 * Sets up push delivery by tying together Android notification channels, Firebase Cloud Messaging
 * tokens, Twilio Voice push registration and a PreferenceStore. setupChannels creates the FCM
 * channel, removes listed older channels, then fetches the FCM token and saves it under
 * "UnregisteredPushFcmToken" when it changed; NotificationStatusChecker reads a key of that name
 * to register it. registerUser writes agency, company and caller ids, then chains agency and
 * account loads before signalling the caller. registerFcmToken stores the Voice-confirmed token
 * under "FcmToken", and unregisterTwilio clears "TwilioToken" once Voice confirms.
 */
package push.notify

import android.app.NotificationManager
import android.os.Build
import app.calls.ErrorReporter as CrashReporter
import app.calls.Defaults
import app.calls.NotificationChannels
import app.calls.Log.logInfo
import app.calls.Log.logTrace
import app.calls2.Account
import app.calls2.Agency
import app.calls2.FCMUserData as FcmUserData
import app.navigation.EventHandler
import app.navigation.ResultHandler
import prefs.PreferenceStore
import com.google.firebase.messaging.FirebaseMessaging
import com.twilio.voice.RegistrationException
import com.twilio.voice.RegistrationListener
import com.twilio.voice.UnregistrationListener
import com.twilio.voice.Voice
import com.google.android.gms.tasks.Task

class PushRegistrarImpl(
    private val notificationManager: NotificationManager?,
    private val firebaseMessaging: FirebaseMessaging?,
    private val store: PreferenceStore,
) : PushRegistrar {

    companion object

    /**
     * Nothing happens when firebaseMessaging is null; otherwise the token arrives asynchronously,
     * so setupChannels returns before anything is stored.
     */
    private fun fetchFcmToken() {
        logTrace()
        firebaseMessaging?.token?.run {
            addOnCompleteListener { task ->
                storeFcmTokenIfChanged(task)
            }
        }
    }

    /**
     * Writes only when the received token differs from the stored pending one, so repeated fetches
     * of the same token leave the key untouched.
     */
    private fun storeFcmTokenIfChanged(task: Task<String>) {
        if (task.isSuccessful) {
            task.result?.let { receivedToken ->
                val registeredToken = store.getString("UnregisteredPushFcmToken")
                // Token values are not written to the log
                logInfo("registeredPushFcmToken: ${if (registeredToken.isNullOrEmpty()) "" else "[redacted]"}")
                logInfo("receivedToken: [redacted]")
                if (registeredToken != receivedToken) {
                    logInfo("received fcm token is different than registeredToken. storing unregisteredFcmToken")
                    store.putString("UnregisteredPushFcmToken", receivedToken)
                }
            }
        } else {
            // Otherwise nothing is stored; a non-null exception goes to CrashReporter.
            task.exception?.let {
                CrashReporter.recordException(it)
            }
        }
    }

    /**
     * After the agency loads, the account is loaded for it; the handler then gets a bare onResult
     * call, whether or not an account came back.
     */
    private fun onUserRegistered(handler: ResultHandler, agency: Agency?) {
        Account.loadCurrent(agency) { account -> invokeHandler(handler, account) }
    }

    private fun invokeHandler(handler: ResultHandler, account: Account?) {
        handler.onResult()
    }

    /**
     * token is passed to Voice.register as the access token, paired with the current FCM token.
     * Success stores the FCM token that Voice reports, and errors go only to the crash reporter,
     * as no callback reaches the caller.
     */
    override fun registerFcmToken(token: String) {
        firebaseMessaging?.token?.run {
            addOnSuccessListener { firebaseToken ->
                Voice.register(
                    token, Voice.RegistrationChannel.FCM, firebaseToken,
                    object : RegistrationListener {
                        override fun onError(
                            registrationException: RegistrationException,
                            accessToken: String,
                            fcmToken: String
                        ) {
                            CrashReporter.recordException(registrationException)
                        }

                        override fun onRegistered(accessToken: String, fcmToken: String) {
                            store.putString("FcmToken", fcmToken)
                        }
                    })
            }
        }
    }

    /**
     * Clears the cached user data and push message first, then saves the ids. Company id and mid
     * are keyed by agency id, and caller id is keyed by company id, written only when non-null and
     * non-empty.
     */
    override fun registerUser(userData: FcmUserData, handler: ResultHandler) {
        store.setUserData(null)
        store.setPushMessage(null)
        val agencyId = userData.firebaseAgencyId
        val companyId = userData.firebaseCompanyId
        val companyMId = userData.firebaseCompanyMId
        store.setAgencyId(agencyId)
        store.setCompanyId(companyId, agencyId)
        store.setCompanyMid(companyMId, agencyId)

        userData.firebaseCallerIdId?.let {
            if (it != "") {
                store.setCallerIdId(it, companyId)
            }
        }
        Agency.loadCurrent(this) { agency -> onUserRegistered(handler, agency) }
    }

    override fun setupChannels() {
        logTrace()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager?.run {
                Defaults.init()
                // The display name "Notifications" is what NotificationStatusChecker looks up to
                // decide whether pushes can be shown, so the two must stay in step.
                createNotificationChannel(
                    NotificationChannels.createChannel(
                        "notification-channel-fcm-messages",
                        "Notifications", NotificationManager.IMPORTANCE_HIGH
                    )
                )
                val deprecatedChannelNames = listOf(
                    "notification-channel-active-call",
                    "notification-channel-high-importance",
                    "notification-channel-low-importance"
                )
                // Deletes only channels whose id exactly matches a listed id; other channels,
                // including the FCM one, are kept.
                this.notificationChannels.filter { deprecatedChannelNames.any { channelName -> it.id.equals(channelName) } }
                    .forEach { deleteNotificationChannel(it.id) }
            }
        }
        // Runs on every API level, even when notificationManager is null.
        fetchFcmToken()
    }

    /**
     * With no stored Twilio token the handler completes at once. Otherwise completion comes from
     * the Voice listener on both error and success, but only success clears the stored token, so a
     * failed unregister leaves it for the next call.
     */
    override fun unregisterTwilio(handler: EventHandler) {
        val twilioToken = store.getString("TwilioToken")
        if (!twilioToken.isBlank()) {
            firebaseMessaging?.token?.run {
                addOnSuccessListener { firebaseToken ->
                    Voice.unregister(
                        twilioToken,
                        Voice.RegistrationChannel.FCM,
                        firebaseToken,
                        object : UnregistrationListener {
                            override fun onError(
                                registrationException: RegistrationException,
                                accessToken: String,
                                fcmToken: String
                            ) {
                                CrashReporter.recordException(registrationException)
                                handler.onComplete()
                            }

                            override fun onUnregistered(accessToken: String?, fcmToken: String?) {
                                store.putString("TwilioToken", "")
                                handler.onComplete()
                            }
                        })
                }
            }
        } else {
            handler.onComplete()
        }
    }
}
