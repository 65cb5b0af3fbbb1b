package api.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Holds both current and previous counts, and either may be null.
 */
data class CallsByNumberMetric(
    @field:c_2("current")
    val current: Int? = null,

    @field:c_2("id")
    val id: String? = null,

    @field:c_2("name")
    val name: String? = null,

    @field:c_2("previous")
    val previous: Int? = null
)
