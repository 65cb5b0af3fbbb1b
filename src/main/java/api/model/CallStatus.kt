/*
 * Gson model pairing a nullable current integer with a list of status metrics.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class CallStatus(
    @field:SerializedName("current")
    val current: Int? = null,

    @field:SerializedName("metrics")
    val metrics: List<CallStatusMetric>? = null
)
