package app.chart

/**
 * Which dashboard chart a value belongs to; the axis rounding differs between them.
 */
enum class ChartType {
    CALLS_BY_NUMBER,
    UNANSWERED_CALLS,
}
