/*
 * Four roles a call participant can hold, with ordinals in declaration order.
 */
package app.calls

enum class ParticipantRole {
    CALLER_ID,
    AGENCY,
    COMPANY,
    TRANSFER_TARGET,
}
