/*
 * Gson model holding a nullable current value and percent change, both as doubles.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class FirstTimeCallers(
    @field:SerializedName("current")
    val current: Double? = null,

    @field:SerializedName("percent_change")
    val percentChange: Double? = null
)
