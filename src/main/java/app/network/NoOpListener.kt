/*
 * Implements ActiveCallState with call start and end handlers that do nothing.
 */
package app.network

class NoOpListener : ActiveCallState {
    override fun onCallStarted() {}
    override fun onCallEnded() {}
}
