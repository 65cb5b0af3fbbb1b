package app.calls

/**
 * Session facts kept in PrefStore.
 */
object SessionManager {
    /**
     * A stored API token and the version it was logged in with make a session, as in
     * push.notify.SessionManager.hasValidSession; this check changes nothing.
     */
    @JvmStatic
    fun isLoggedIn(): Boolean =
        PrefStore.getApiToken().isNotBlank() && PrefStore.getLastLoggedInVersion().isNotBlank()
}
