package api.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Unlike the count models, these values are Double rather than Int.
 */
data class FirstTimeCallers(
    @field:c_2("current")
    val current: Double? = null,

    @field:c_2("percent_change")
    val percentChange: Double? = null
)
