package api.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field defaults to null, so any of them may be missing.
 */
data class CallStatusMetric(
    @field:c_2("current")
    val current: Int? = null,

    @field:c_2("label")
    val label: String? = null,

    @field:c_2("name")
    val name: String? = null
)
