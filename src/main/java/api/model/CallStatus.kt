package api.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * current is kept apart from the metrics list, and both default to null.
 */
data class CallStatus(
    @field:c_2("current")
    val current: Int? = null,

    @field:c_2("metrics")
    val metrics: List<CallStatusMetric>? = null
)
