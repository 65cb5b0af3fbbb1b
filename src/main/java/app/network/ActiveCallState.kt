package app.network

/**
 * Told when a call starts and when it ends.
 */
interface ActiveCallState {
    fun onCallStarted()
    fun onCallEnded()
}
