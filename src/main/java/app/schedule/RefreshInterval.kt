/*
 * Refresh periods built from SMALL's 5000 ms: 15000 and 60000.
 */
package app.schedule

enum class RefreshInterval(
    val millis: Long,
) {
    SMALL(5 * 1000L),
    MEDIUM(3 * SMALL.millis),
    LARGE(12 * SMALL.millis)
}
