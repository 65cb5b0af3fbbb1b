/*
 * Unanswered calls section of the home tab, a nullable list of UnansweredMetric entries.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class UnansweredCalls(
    @SerializedName("metrics")
    val metrics: List<UnansweredMetric>? = null
)
