/*
 * Gson model for one call status metric; its current value, label and name may each be absent.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class CallStatusMetric(
    @field:SerializedName("current")
    val current: Int? = null,

    @field:SerializedName("label")
    val label: String? = null,

    @field:SerializedName("name")
    val name: String? = null
)
