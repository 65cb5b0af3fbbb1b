package app.calls2

/**
 * Used to store interaction timeline data.
 *
 */
data class TimelineInteraction(
    val icon : String,
    val title: String,
    val date: String,
    val type: String,
    val outBoundNumber: String,
    val interactionRid: String,
    val interactionState: String
)
