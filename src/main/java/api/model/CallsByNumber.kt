/*
 * Gson model wrapping a nullable list of CallsByNumberMetric entries under "metrics".
 */
package api.model

import com.google.gson.annotations.SerializedName

data class CallsByNumber(
    @field:SerializedName("metrics")
    val metrics: List<CallsByNumberMetric>? = null
)
