package app.chart

/**
 * Direction of a dashboard count against the previous period; NONE when there is no change to show.
 */
enum class PercentChange {
    POSITIVE_PERCENT_CHANGE,
    NEGATIVE_PERCENT_CHANGE,
    NONE,
}
