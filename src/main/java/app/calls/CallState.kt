/*
 * Enumerates the four states a call can be in.
 */
package app.calls

enum class CallState {
    INCOMING, ACTIVE, ON_HOLD, UNHOLDING
}
