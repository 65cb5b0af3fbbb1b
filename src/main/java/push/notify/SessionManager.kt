/*
 * Checks for a usable login session and tears it down when one is missing: a session needs both a
 * non-blank API token and a non-blank last-logged-in version.
 */
package push.notify

import app.calls.AvailabilityChannel
import app.calls.CallManager
import app.calls.PeopleInteractionChannel
import app.calls.Log.logTrace
import prefs.PreferenceStore

class SessionManager(private val store: PreferenceStore) {

    private fun clearSession() {
        logTrace()
        store.putString("ApiToken", "")
        store.putString("UserId", "")
        store.putString("UserName", "")
        store.setUserData(null)
        store.setPushMessage(null)
        // Email and password survive only when RememberMe is exactly "yes"; the call, availability
        // and people-interaction singletons are reset on every clear.
        if (store.getString("RememberMe") != "yes") {
            store.putString("UserEmail", "")
            store.putString("UserPassword", "")
        }
        CallManager.Factory.reset()
        AvailabilityChannel.getInstance().release()
        PeopleInteractionChannel.getInstance().reset()
    }

    fun hasValidSession(): Boolean {
        logTrace()
        val hasValidSession = !store.getString("ApiToken").isBlank()
                && !store.getString("LastLoggedInVersion").isBlank()

        if (!hasValidSession) clearSession()
        return hasValidSession
    }
}
