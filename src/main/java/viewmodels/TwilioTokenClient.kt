package viewmodels

import androidx.lifecycle.ViewModel
import app.calls.ApiRequests
import app.calls.ApiResults
import app.calls.ErrorReporter
import app.calls.Log
import app.calls.PrefStore
import app.calls.UrlBuilder
import com.twilio.voice.RegistrationException
import com.twilio.voice.RegistrationListener
import com.twilio.voice.Voice
import di.FirebaseMessagingFactory

/**
 * Fetches the agent's Twilio access token and registers it with Twilio Voice for the device's FCM
 * token, so incoming call pushes keep arriving after the FCM token changes.
 */
class TwilioTokenClient : ViewModel() {

    /**
     * A fresh token from the backend is stored and registered; when it cannot be fetched, the
     * token the caller had is registered instead.
     */
    fun refreshToken(currentToken: String?) {
        ApiRequests.get(
            UrlBuilder.twilioTokenUrl(PrefStore.getPreferredAgencyId()),
            { response ->
                val token = ApiResults.getString(response, "token")
                PrefStore.setTwilioToken(token)
                register(token)
            },
            { _, _ -> currentToken?.let { register(it) } }
        )
    }

    private fun register(accessToken: String) {
        // Like PushRegistrarImpl, nothing is registered when no FirebaseApp is set up.
        FirebaseMessagingFactory.provide()?.token?.addOnSuccessListener { fcmToken ->
            Voice.register(
                accessToken, Voice.RegistrationChannel.FCM, fcmToken,
                object : RegistrationListener {
                    override fun onRegistered(accessToken: String, fcmToken: String) {
                        Log.logInfo("twilio voice registered for fcm token")
                    }

                    override fun onError(
                        registrationException: RegistrationException,
                        accessToken: String,
                        fcmToken: String
                    ) {
                        ErrorReporter.recordException(registrationException)
                    }
                })
        }
    }
}
