package api.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both fields default to null, so either one may be missing.
 */
data class AttributionMetric(
    @field:c_2("current")
    val current: Int? = null,

    @field:c_2("name")
    val name: String? = null
)
