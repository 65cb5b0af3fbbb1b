/*
 * Total call count for the home tab with its percent change, both nullable.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class TotalCalls(
    @SerializedName("current")
    val current: Double? = null,
    @SerializedName("percent_change")
    val percentChange: Double? = null
)
