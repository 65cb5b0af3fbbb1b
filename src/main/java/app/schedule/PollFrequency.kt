/*
 * Polling periods in milliseconds: 1, 5 and 10 seconds.
 */
package app.schedule

enum class PollFrequency(
    val millis: Long,
) {
    FREQUENT(1000L),
    AVERAGE(5 * 1000L),
    RARE(10 * 1000L)
}
