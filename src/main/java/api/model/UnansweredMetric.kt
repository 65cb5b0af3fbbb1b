package api.model

import com.google.gson.annotations.SerializedName

/**
 * One bar of the unanswered-calls chart; any field may be missing.
 */
data class UnansweredMetric(
    @SerializedName("name")
    val name: String? = null,

    @SerializedName("answered_count")
    val answeredCount: Int? = null,

    @SerializedName("missed_count")
    val missedCount: Int? = null
)
