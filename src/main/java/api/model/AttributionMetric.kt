/*
 * Gson model for one attribution metric: a nullable name and current integer.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class AttributionMetric(
    @field:SerializedName("current")
    val current: Int? = null,

    @field:SerializedName("name")
    val name: String? = null
)
